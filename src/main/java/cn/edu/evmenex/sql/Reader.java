package cn.edu.evmenex.sql;

import java.util.Map;

/**
 * dataservice都需要读数据
 */
public interface Reader {
	/**
	 * 关闭连接
	 */
	void close() throws Exception;
	
	/**
	 * 获得能量数据点类型
	 */
	Map<String,String> getEnergyDataType() throws Exception;
	
	/**
	 * 获得其他数据点类型
	 */
	Map<String,String> getOtherDataType() throws Exception;

	/**
	 * 读取临时数据
	 * 
	 * @param meterIds
	 *            表计id
	 * @param starttime
	 *            开始时间
	 * @param endtime
	 *            结束时间
	 * @param limit
	 *            返回数量
	 * @return
	 */
	ResultSetIterator getNeededData(int[] meterIds, long starttime, long endtime,
			int limit) throws Exception;

	/**
	 * 读取临时数据
	 * 
	 * @param meterIds
	 *            表计id
	 * @param timePartition
	 *            时间分区
	 * @param starttime
	 *            开始时间
	 * @param endtime
	 *            结束时间
	 * @param limit
	 *            返回数量
	 * @return
	 */
	ResultSetIterator getNeededData(int[] meterIds, String timePartition,
			long starttime, long endtime, int limit) throws Exception;

	/**
	 * 读取量测数据
	 * 
	 * @param types
	 *            量测数量类型
	 * @param meterIds
	 *            表计id
	 * @param starttime
	 *            开始时间
	 * @param endtime
	 *            结束时间
	 * @param limit
	 *            返回数量
	 * @return
	 */
	ResultSetIterator getEnergyData(int[] meterIds, String[] types,
			long starttime, long endtime, int limit) throws Exception;

	/**
	 * 读取量测数据
	 * 
	 * @param types
	 *            量测数量类型
	 * @param meterIds
	 *            表计id
	 * @param starttime
	 *            开始时间
	 * @param endtime
	 *            结束时间
	 * @param limit
	 *            返回数量
	 * @return
	 */
	ResultSetIterator getEnergyData(int[] meterIds, String timePartition,
			String[] types, long starttime, long endtime, int limit)
			throws Exception;

	/**
	 * 读取非量测数据
	 * 
	 * @param types
	 *            量测数量类型
	 * @param meterIds
	 *            表计id
	 * @param starttime
	 *            开始时间
	 * @param endtime
	 *            结束时间
	 * @param limit
	 *            返回数量
	 * @return
	 */
	ResultSetIterator getOtherData(int[] meterIds, String[] types,
			long starttime, long endtime, int limit) throws Exception;

	/**
	 * 读取非量测数据
	 * 
	 * @param types
	 *            量测数量类型
	 * @param meterIds
	 *            表计id
	 * @param starttime
	 *            开始时间
	 * @param endtime
	 *            结束时间
	 * @param limit
	 *            返回数量
	 * @return
	 */
	ResultSetIterator getOtherData(int[] meterIds, String timePartition,
			String[] types, long starttime, long endtime, int limit)
			throws Exception;
}
