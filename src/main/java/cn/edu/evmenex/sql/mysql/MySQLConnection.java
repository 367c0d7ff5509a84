/*
 * Holds one JDBC connection to MySQL, four prepared statements and the shape-code caches declared
 * in Connection. Meters and fields are keyed as "code@protocol" and mapped to database ids in both
 * directions. The maps load lazily on first get, are rebuilt wholesale by the flush methods, and
 * are patched in place by the register methods. Readers run their queries directly on conn.
 */
package cn.edu.evmenex.sql.mysql;

import cn.edu.evmenex.sql.Connection;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class MySQLConnection extends Connection {

	static {
		try {
			// Loads the MySQL JDBC driver class so DriverManager can find it; a missing driver is
			// only printed here.
			Class.forName("com.mysql.jdbc.Driver");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	java.sql.Connection conn = null;
	/**
	 * Filled in order: host, port, database, user, password.
	 */
	String url = "jdbc:mysql://%s:%s/%s?" + "user=%s&password=%s&useUnicode=true&characterEncoding=UTF8";
	private PreparedStatement registerField;
	private PreparedStatement registerMeter;
	private PreparedStatement readMeterId;
	private PreparedStatement readFieldId;

	public MySQLConnection(final String[] ips, final String port, final String username, final String password,
			String database) throws SQLException {
		super(ips, port, username, password, database);
		// Only ips[0] is used. The link opens here, so construction throws SQLException if the
		// server cannot be reached.
		conn = DriverManager.getConnection(String.format(url, ips[0], port, database, username, password));
		// Each statement is prepared once and reused by every register call, which sets its
		// parameters again on each call.
		registerField = conn.prepareStatement(MySQLSQL.REGISTER_FIELD);
		registerMeter = conn.prepareStatement(MySQLSQL.REGISTER_METER);
		readMeterId = conn.prepareStatement(MySQLSQL.READ_METER_ID);
		readFieldId = conn.prepareStatement(MySQLSQL.READ_FIELD_ID);
	}

	@Override
	public MySQLWriter getWriter() throws SQLException {
		return new MySQLWriter(this);
	}

	@Override
	public MySQLReader getReader() throws Exception {
		return new MySQLReader(this);
	}

	/**
	 * Closes the statements before the connection. The isClosed check lets close be called again
	 * without error.
	 */
	@Override
	public void close() throws Exception {
		if (registerField != null) {
			registerField.close();
		}
		if (registerMeter != null) {
			registerMeter.close();
		}
		if (readFieldId != null) {
			readFieldId.close();
		}
		if (readMeterId != null) {
			readMeterId.close();
		}
		if (conn != null && !conn.isClosed()) {
			conn.close();
		}
	}

	/**
	 * Loads the map on first use. Later calls return the same cached instance until a flush
	 * replaces it.
	 */
	@Override
	public Map<String, Integer> getMeterShapeCode2IdMap() throws SQLException {
		if (meterShapeCode2IdMap == null) {
			flushMeterShapeCode2IdMap();
		}
		return meterShapeCode2IdMap;
	}

	@Override
	public Map<String, Integer> getProtocolFieldShapeCode2Id() throws SQLException {
		if (fieldShapeCode2IdMap == null) {
			flushProtocolFieldShapeCode2Id();
		}
		return fieldShapeCode2IdMap;
	}

	/**
	 * Replaces both meter maps with new ones built from the whole meter table. Columns are read by
	 * position: 1 protocol, 2 shape code, 3 id. Protocol "p", code "m1" and id 5 give "m1@p" -> 5
	 * and 5 -> "m1@p". Closing the statement also closes its result set.
	 */
	@Override
	public Map<String, Integer> flushMeterShapeCode2IdMap() throws SQLException {
		final ResultSet rSet = conn.createStatement().executeQuery(MySQLSQL.READ_ALL_METERS);
		meterShapeCode2IdMap = new HashMap<>();
		meterId2ShapeCodeMap = new HashMap<>();
		while (rSet.next()) {
			meterShapeCode2IdMap.put(protocolString(rSet.getString(2), rSet.getString(1)), rSet.getInt(3));
			meterId2ShapeCodeMap.put(rSet.getInt(3), protocolString(rSet.getString(2), rSet.getString(1)));
		}
		rSet.getStatement().close();
		return meterShapeCode2IdMap;
	}

	/**
	 * Same steps as the meter flush, applied to the field table and the two field maps.
	 */
	@Override
	public Map<String, Integer> flushProtocolFieldShapeCode2Id() throws SQLException {
		final ResultSet rSet = conn.createStatement().executeQuery(MySQLSQL.READ_ALL_FIELDS);
		fieldShapeCode2IdMap = new HashMap<>();
		fieldId2ShapeCodeMap = new HashMap<>();
		while (rSet.next()) {
			fieldShapeCode2IdMap.put(protocolString(rSet.getString(2), rSet.getString(1)), rSet.getInt(3));
			fieldId2ShapeCodeMap.put(rSet.getInt(3), protocolString(rSet.getString(2), rSet.getString(1)));
		}
		rSet.getStatement().close();
		return fieldShapeCode2IdMap;
	}

	/**
	 * Inserts the field, then looks up its id whether or not the insert added a row, and records
	 * the id in both caches. The id stays -1 if the lookup finds nothing. The return value says
	 * whether the insert changed a row.
	 */
	@Override
	public boolean registerField(final String protocol, final String shapeCode, final String name)
			throws SQLException {
		registerField.setString(1, protocol);
		registerField.setString(2, shapeCode);
		registerField.setString(3, name);
		boolean ok = registerField.executeUpdate() > 0;
		readFieldId.setString(1, protocol);
		readFieldId.setString(2, shapeCode);
		ResultSet rSet = readFieldId.executeQuery();
		int id = -1;
		if (rSet.next()) {
			id = rSet.getInt(1);
		}
		rSet.close();
		// The getter loads the caches first if they are null, which also creates the reverse map
		// used on the next line, so this order matters.
		getProtocolFieldShapeCode2Id().put(protocolString(shapeCode, protocol), id);
		getFieldId2ShapeCodeMap().put(id, protocolString(shapeCode, protocol));
		return ok;
	}

	@Override
	public boolean registerMeter(final String meterShapeCode, final String protocol) throws SQLException {
		registerMeter.setString(1, protocol);
		registerMeter.setString(2, meterShapeCode);
		boolean ok = registerMeter.executeUpdate() > 0;
		readMeterId.setString(1, protocol);
		readMeterId.setString(2, meterShapeCode);
		ResultSet rSet = readMeterId.executeQuery();
		int id = -1;
		if (rSet.next()) {
			id = rSet.getInt(1);
		}
		rSet.close();
		getMeterShapeCode2IdMap().put(protocolString(meterShapeCode, protocol), id);
		getMeterId2ShapeCodeMap().put(id, protocolString(meterShapeCode, protocol));
		return ok;
	}

	/**
	 * Builds the cache key: ("m1", "p") gives "m1@p".
	 */
	String protocolString(final String meterOrField, final String protocol) {
		return String.format("%s@%s", meterOrField, protocol);
	}

}
