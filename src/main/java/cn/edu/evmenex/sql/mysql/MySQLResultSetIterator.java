package cn.edu.evmenex.sql.mysql;

import cn.edu.evmenex.sql.IResultSetIterator;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Walks the rows of one data query and reads columns by position, in the order of the READ_*_DATA
 * selects: meter id, field id, time, value. Every value getter reads the same column 4 as a
 * different Java type. Shape codes come from the connection's reverse caches, which are loaded on
 * demand.
 */
public class MySQLResultSetIterator implements IResultSetIterator {
	ResultSet rSet;
	MySQLConnection connection;

	public MySQLResultSetIterator(final ResultSet rSet, MySQLConnection conn) {
		connection = conn;
		this.rSet = rSet;
	}

	/**
	 * Moves the cursor and reports whether a row is there; call it before reading each row,
	 * including the first.
	 */
	@Override
	public boolean hasNext() throws SQLException {
		return rSet.next();
	}

	@Override
	public void close() throws SQLException {
		// Closing the statement that the reader opened for this query also closes the result set.
		rSet.getStatement().close();
	}

	@Override
	public int getMeterId() throws Exception {
		return rSet.getInt(1);
	}

	@Override
	public String getMeterShapeCode() throws Exception {
		// This getter loads the maps if needed, as in registerMeter.
		connection.getMeterShapeCode2IdMap();
		// Returns the "code@protocol" key, or null if that id is not cached.
		return connection.getMeterId2ShapeCodeMap().get(getMeterId());
	}

	@Override
	public int getFieldId() throws Exception {
		return rSet.getInt(2);
	}

	@Override
	public String getFieldShapeCode() throws Exception {
		// Loads the field caches if needed, so the reverse map exists before the lookup.
		connection.getProtocolFieldShapeCode2Id();
		return connection.getFieldId2ShapeCodeMap().get(getFieldId());
	}

	@Override
	public long getTimestamp() throws Exception {
		return rSet.getLong(3);
	}

	@Override
	public int getIntValue() throws Exception {
		return rSet.getInt(4);
	}

	@Override
	public double getDoubleValue() throws Exception {
		return rSet.getDouble(4);
	}

	@Override
	public String getStringValue() throws Exception {
		return rSet.getString(4);
	}

	@Override
	public long getLongValue() throws Exception {
		return rSet.getLong(4);
	}

	@Override
	public Object getObjectValue() throws Exception {
		return rSet.getObject(4);
	}

}
