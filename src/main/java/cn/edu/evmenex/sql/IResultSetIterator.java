package cn.edu.evmenex.sql;

/**
 * Cursor over read results: hasNext moves to the next row, and each getter reads the current row,
 * with the value available as several Java types.
 */
public interface IResultSetIterator {

	public boolean hasNext() throws Exception;

	public void close() throws Exception;

	public int getMeterId() throws Exception;

	public String getMeterShapeCode() throws Exception;

	public int getFieldId() throws Exception;

	public String getFieldShapeCode() throws Exception;

	public long getTimestamp() throws Exception;

	public int getIntValue() throws Exception;

	public double getDoubleValue() throws Exception;

	public String getStringValue() throws Exception;

	public long getLongValue() throws Exception;

	public Object getObjectValue() throws Exception;
}
