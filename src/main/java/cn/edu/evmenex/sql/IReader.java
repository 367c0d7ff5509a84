/*
 * Reads stored values for a set of meters and fields within a time range, capped at limit rows.
 * Meters and fields are given either as numeric ids or as shape codes under one protocol, with or
 * without a time partition.
 */
package cn.edu.evmenex.sql;

public interface IReader {

	public void close() throws Exception;

	public IResultSetIterator getData(DataType type, int[] meterIds, int[] fieldIds, long starttime, long endtime,
			int limit) throws Exception;

	public IResultSetIterator getData(DataType type, int[] meterIds, String timePartition, int[] fieldIds,
			long starttime, long endtime, int limit) throws Exception;

	public IResultSetIterator getData(DataType type, String protocol, String[] meterShapeCodes,
			String[] fieldShapeCodes, long starttime, long endtime, int limit) throws Exception;

	public IResultSetIterator getData(DataType type, String protocol, String[] meterShapeCodes, String timePartition,
			String[] fieldShapeCodes, long starttime, long endtime, int limit) throws Exception;

}
