/*
 * Defines the contract for a storage connection: it hands out readers and writers, keeps caches
 * that map meter and field shape codes to numeric ids and back, and registers new meters and
 * fields. Subclasses fill the four maps; this class only holds them.
 */
package cn.edu.evmenex.sql;

import java.sql.SQLException;
import java.util.Map;

public abstract class Connection {
	/**
	 * These defaults are overwritten by the constructor.
	 */
	String[] ips = new String[] { "localhost" };
	String port = "3306";
	String username = "";
	String password = "";
	/**
	 * The two code-keyed maps and the two id-keyed maps hold the same pairs in opposite
	 * directions.
	 */
	protected Map<String, Integer> meterShapeCode2IdMap;
	protected Map<String, Integer> fieldShapeCode2IdMap;
	protected Map<Integer, String> meterId2ShapeCodeMap;
	protected Map<Integer, String> fieldId2ShapeCodeMap;

	public Connection(final String[] ips, final String port, final String username, final String password, String database) {
		this.ips = ips;
		this.port = port;
		this.username = username;
		this.password = password;
	}

	public abstract IWriter getWriter() throws Exception;

	public abstract IReader getReader() throws Exception;

	public abstract Map<String, Integer> getMeterShapeCode2IdMap() throws SQLException;

	public abstract Map<String, Integer> getProtocolFieldShapeCode2Id() throws SQLException;

	public abstract Map<String, Integer> flushMeterShapeCode2IdMap() throws SQLException;

	public abstract Map<String, Integer> flushProtocolFieldShapeCode2Id() throws SQLException;

	public abstract void close() throws Exception;

	/**
	 * Returns null until a subclass has loaded the meter caches.
	 */
	public Map<Integer, String> getMeterId2ShapeCodeMap() {
		return meterId2ShapeCodeMap;
	}

	public Map<Integer, String> getFieldId2ShapeCodeMap() {
		return fieldId2ShapeCodeMap;
	}

	/**
	 * Adds a field for a protocol and returns whether the store reported a change.
	 */
	public abstract boolean registerField(final String protocol, final String shapeCode, final String name)
			throws SQLException;

	public abstract boolean registerMeter(final String meterShapeCode, final String protocol) throws SQLException;

}
