/*
 * Writes measured values for one meter into the store chosen by DataType. The eight methods cover
 * each mix of single value or batch, meter and fields named by shape code under a protocol or by
 * numeric id, and with or without a time partition. Batch variants take arrays of fields and
 * values with one timestamp for all of them.
 */
package cn.edu.evmenex.sql;

public interface IWriter {

	public void writeData(DataType type, String protocol, String meterShapeCode, String fieldShapeCode,
			long timestamp, double value) throws Exception;

	public void writeData(DataType type, String protocol, String meterShapeCode, String timePartition,
			String fieldShapeCode, long timestamp, double value) throws Exception;

	public void batchWriteData(DataType type, String protocol, String meterShapeCode, String[] fieldShapeCodes,
			long timestamp, double[] values) throws Exception;

	public void batchWriteData(DataType type, String protocol, String meterShapeCode, String timePartition,
			String[] fieldShapeCodes, long timestamp, double[] values) throws Exception;

	public void writeData(DataType type, int meterId, int fieldId, long timestamp, double value) throws Exception;

	public void writeData(DataType type, int meterId, String timePartition, int fieldId, long timestamp, double value)
			throws Exception;

	public void batchWriteData(DataType type, int meterId, int[] fieldIds, long timestamp, double[] values)
			throws Exception;

	public void batchWriteData(DataType type, int meterId, String timePartition, int[] fieldIds, long timestamp,
			double[] values) throws Exception;

	public void close() throws Exception;
}
