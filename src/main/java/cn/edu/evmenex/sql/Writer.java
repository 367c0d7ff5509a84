package cn.edu.evmenex.sql;

/**
 * dataservice都需要写数据
 */
public interface Writer {
	/**
	 * 保存临时数据
	 * 
	 * @param meterid
	 * @param timestamp
	 * @param value
	 */
	void writeNeededData(int meterid, long timestamp, double value)
			throws Exception;

	/**
	 * 保存临时数据
	 * 
	 * @param meterid
	 * @param timePartition
	 * @param timestamp
	 * @param value
	 */
	void writeNeededData(int meterid, String timePartition, long timestamp,
			double value) throws Exception;

	/**
	 * 保存量测数据
	 * 
	 * @param meterid
	 * @param dataType
	 * @param timestamp
	 * @param value
	 */
	void writeEnergyData(int meterid, String dataType, long timestamp,
			double value) throws Exception;

	/**
	 * 保存量测数据
	 * 
	 * @param meterid
	 * @param timePartition
	 * @param dataType
	 * @param timestamp
	 * @param value
	 */
	void writeEnergyData(int meterid, String timePartition, String dataType,
			long timestamp, double value) throws Exception;

	/**
	 * 批量插入电量数据, meterid,timestamp是一样的
	 * 
	 * @param meterid
	 * @param types
	 * @param timestamp
	 * @param values
	 */
	void batchWriteEnergyData(int meterid, String[] types, long timestamp,
			double[] values) throws Exception;

	/**
	 * 批量插入分区电量数据, meterid,timestamp是一样的
	 * 
	 * @param meterid
	 * @param timePartition
	 * @param types
	 * @param timestamp
	 * @param values
	 */
	void batchWriteEnergyData(int meterid, String timePartition,
			String[] types, long timestamp, double[] values) throws Exception;

	/**
	 * 保存非量测数据
	 * 
	 * @param meterid
	 * @param datatype
	 * @param timestamp
	 * @param value
	 */
	void writeOtherData(int meterid, String datatype, long timestamp,
			double value) throws Exception;

	/**
	 * 保存非量测数据
	 * 
	 * @param meterid
	 * @param datatype
	 * @param timestamp
	 * @param value
	 */
	void writeOtherData(int meterid, String timePartition, String datatype,
			long timestamp, double value) throws Exception;

	/**
	 * 批量插入少量数据
	 * 
	 * @param meterid
	 * @param types
	 * @param timestamp
	 * @param values
	 */
	void batchWriteOtherData(int meterid, String[] types, long timestamp,
			double[] values) throws Exception;

	/**
	 * 批量插入少量数据
	 * 
	 * @param meterid
	 * @param timePartition
	 * @param types
	 * @param timestamp
	 * @param values
	 */
	void batchWriteOtherData(int meterid, String timePartition,
			String[] types, long timestamp, double[] values) throws Exception;

	/**
	 * 关闭连接
	 */
	void close() throws Exception;
}
