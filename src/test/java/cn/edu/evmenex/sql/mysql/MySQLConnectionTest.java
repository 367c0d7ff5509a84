/*
 * Exercises the MySQL connection, writer and reader end to end against a live database. Each test
 * opens a connection, clears all stored data through the writer so it starts empty, and closes
 * writer, reader and connection afterwards. A second connection opened mid-test shows that
 * registrations and rows live in the database, not only in the first connection's maps. Shape
 * codes take the form code@protocol, and the connection maps them to ids and back.
 */
package cn.edu.evmenex.sql.mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cn.edu.evmenex.sql.Connection;
import cn.edu.evmenex.sql.ConnectionFactory;
import cn.edu.evmenex.sql.ConnectionFactory.ConnectionType;
import cn.edu.evmenex.sql.DataType;
import cn.edu.evmenex.sql.IReader;
import cn.edu.evmenex.sql.IResultSetIterator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs against the real database. Settings come from system properties db.host, db.port, db.user,
 * db.password, db.name or the environment DB_HOST, DB_PORT, DB_USER, DB_PASSWORD, DB_NAME.
 */
public class MySQLConnectionTest {
	private Connection connection;
	private MySQLWriter writer;
	private IReader reader;

	private static String setting(String name, String fallback) {
		// A system property wins over the environment variable: for "port", db.port is tried, then
		// DB_PORT, then the fallback.
		String value = System.getProperty("db." + name, System.getenv("DB_" + name.toUpperCase()));
		return value == null ? fallback : value;
	}

	private static Connection open() throws Exception {
		return ConnectionFactory.createConnection(ConnectionType.MYSQL, new String[] { setting("host", "localhost") },
				setting("port", "3306"), setting("user", "root"), setting("password", ""), setting("name", "test"));
	}

	/**
	 * Drains the iterator into a list of timestamps in the order returned and closes it, so a
	 * result can be compared as one list.
	 */
	private static List<Long> times(IResultSetIterator rows) throws Exception {
		List<Long> times = new ArrayList<>();
		while (rows.hasNext()) {
			times.add(rows.getTimestamp());
		}
		rows.close();
		return times;
	}

	@Before
	public void setUp() throws Exception {
		connection = open();
		writer = (MySQLWriter) connection.getWriter();
		// Clearing before every test keeps rows and registrations from earlier runs out, which
		// would otherwise make the first registration fail as a duplicate.
		writer.clear();
		reader = connection.getReader();
	}

	@After
	public void tearDown() throws Exception {
		writer.close();
		reader.close();
		connection.close();
	}

	@Test
	public void registerCachesIdsBothWaysAndAnotherConnectionFindsThem() throws Exception {
		assertTrue(connection.registerMeter("M7", "modbus"));
		assertTrue(connection.registerField("modbus", "Ua", "voltage A"));
		// Registration fills the lookup maps at once, keyed by code@protocol.
		int meterId = connection.getMeterShapeCode2IdMap().get("M7@modbus");
		int fieldId = connection.getProtocolFieldShapeCode2Id().get("Ua@modbus");
		assertEquals("M7@modbus", connection.getMeterId2ShapeCodeMap().get(meterId));
		assertEquals("Ua@modbus", connection.getFieldId2ShapeCodeMap().get(fieldId));

		// A fresh connection finding the same ids shows the registration was stored in the
		// database.
		Connection other = open();
		assertEquals(Integer.valueOf(meterId), other.getMeterShapeCode2IdMap().get("M7@modbus"));
		assertEquals(Integer.valueOf(fieldId), other.getProtocolFieldShapeCode2Id().get("Ua@modbus"));
		other.close();
	}

	@Test
	public void sameCodeRegisteredTwiceIsRefused() throws Exception {
		connection.registerMeter("M7", "modbus");
		connection.registerField("modbus", "Ua", "voltage A");
		// Registering the same code under the same protocol again fails with SQLException, even
		// with a different description.
		assertThrows(SQLException.class, () -> connection.registerMeter("M7", "modbus"));
		assertThrows(SQLException.class, () -> connection.registerField("modbus", "Ua", "again"));
	}

	@Test
	public void eachDataTypeIsWrittenAndReadByShapeCodesInItsOwnTable() throws Exception {
		connection.registerMeter("M7", "modbus");
		connection.registerField("modbus", "Ua", "voltage A");
		// Each type gets timestamp 1000 plus its ordinal and value 220.5 plus its ordinal, so a
		// row read from another type's table would fail the checks below.
		for (DataType type : DataType.values()) {
			writer.writeData(type, "modbus", "M7", "Ua", 1000 + type.ordinal(), 220.5 + type.ordinal());
		}
		for (DataType type : DataType.values()) {
			IResultSetIterator rows = reader.getData(type, "modbus", new String[] { "M7" }, new String[] { "Ua" }, 0,
					5000, 10);
			assertTrue(rows.hasNext());
			assertEquals("M7@modbus", rows.getMeterShapeCode());
			assertEquals("Ua@modbus", rows.getFieldShapeCode());
			assertEquals(1000 + type.ordinal(), rows.getTimestamp());
			assertEquals(220.5 + type.ordinal(), rows.getDoubleValue(), 0);
			// Exactly one row per type shows the writes did not land in a shared table.
			assertFalse(rows.hasNext());
			rows.close();
		}
	}

	@Test
	public void batchByIdsIsReadBackWithinInclusiveTimeRangeAndLimit() throws Exception {
		connection.registerMeter("M7", "modbus");
		connection.registerField("modbus", "Ua", "voltage A");
		connection.registerField("modbus", "Ia", "current A");
		int[] meterIds = { connection.getMeterShapeCode2IdMap().get("M7@modbus") };
		int[] fieldIds = { connection.getProtocolFieldShapeCode2Id().get("Ua@modbus"),
				connection.getProtocolFieldShapeCode2Id().get("Ia@modbus") };
		// Writes times 1000, 2000 and 3000 with two fields each, six rows in all.
		for (long time = 1000; time <= 3000; time += 1000) {
			writer.batchWriteData(DataType.NEEDED, meterIds[0], fieldIds, time, new double[] { 1.5, 2.5 });
		}
		// Both range ends are inclusive: 1000 to 2000 yields four rows, each time twice for the
		// two fields, and 3000 is left out.
		assertEquals(Arrays.asList(1000L, 1000L, 2000L, 2000L),
				times(reader.getData(DataType.NEEDED, meterIds, fieldIds, 1000, 2000, 10)));
		// The limit counts rows, not timestamps, so 3 caps the six rows at three.
		assertEquals(3, times(reader.getData(DataType.NEEDED, meterIds, fieldIds, 0, 5000, 3)).size());

		Connection other = open();
		// With limit 1 and both fields at time 1000, the one row returned is Ua's, and the other
		// connection resolves its ids back to shape codes.
		IResultSetIterator rows = other.getReader().getData(DataType.NEEDED, meterIds, fieldIds, 0, 1000, 1);
		assertTrue(rows.hasNext());
		assertEquals("M7@modbus", rows.getMeterShapeCode());
		assertEquals("Ua@modbus", rows.getFieldShapeCode());
		other.close();
	}

	@Test
	public void clearEmptiesTheTables() throws Exception {
		connection.registerMeter("M7", "modbus");
		connection.registerField("modbus", "Ua", "voltage A");
		int[] meterIds = { connection.getMeterShapeCode2IdMap().get("M7@modbus") };
		int[] fieldIds = { connection.getProtocolFieldShapeCode2Id().get("Ua@modbus") };
		for (DataType type : DataType.values()) {
			writer.writeData(type, meterIds[0], fieldIds[0], 1000, 1.5);
		}
		// Clear empties this connection's cached maps as well as the stored rows and
		// registrations, which the other connection then finds empty.
		writer.clear();
		assertTrue(connection.getMeterShapeCode2IdMap().isEmpty());
		assertTrue(connection.getProtocolFieldShapeCode2Id().isEmpty());
		for (DataType type : DataType.values()) {
			// Reads by ids that are no longer registered still succeed and return no rows.
			assertEquals(0, times(reader.getData(type, meterIds, fieldIds, 0, 5000, 10)).size());
		}
		Connection other = open();
		assertTrue(other.getMeterShapeCode2IdMap().isEmpty());
		assertTrue(other.getProtocolFieldShapeCode2Id().isEmpty());
		other.close();
	}

	@Test
	public void flushesAndReadsCloseTheirStatements() throws Exception {
		// Reaches the driver's own connection through the conn field to count its open statements.
		com.mysql.jdbc.MySQLConnection jdbc = ((MySQLConnection) connection).conn
				.unwrap(com.mysql.jdbc.MySQLConnection.class);
		// An equal count afterwards shows that both flushes and a drained read close the
		// statements they open.
		int open = jdbc.getActiveStatementCount();
		connection.flushMeterShapeCode2IdMap();
		connection.flushProtocolFieldShapeCode2Id();
		times(reader.getData(DataType.ENERGY, new int[] { 1 }, new int[] { 1 }, 0, 5000, 10));
		assertEquals(open, jdbc.getActiveStatementCount());
	}

	@Test
	public void failedConnectThrowsTheDriversError() {
		// Appending to the configured password makes the login fail, and the caller receives an
		// SQLException.
		assertThrows(SQLException.class, () -> ConnectionFactory.createConnection(ConnectionType.MYSQL,
				new String[] { setting("host", "localhost") }, setting("port", "3306"), setting("user", "root"),
				setting("password", "") + "wrong", setting("name", "test")));
	}

	@Test
	public void unknownCodesAreRefusedAndNothingIsWritten() throws Exception {
		connection.registerMeter("M7", "modbus");
		connection.registerField("modbus", "Ua", "voltage A");
		// The message names the code that was not found and the protocol it was looked up under.
		Exception e = assertThrows(Exception.class,
				() -> writer.writeData(DataType.ENERGY, "iec", "M7", "Ua", 1000, 1.5));
		assertEquals("no such meter M7 using protocol iec", e.getMessage());
		e = assertThrows(Exception.class, () -> writer.writeData(DataType.ENERGY, "modbus", "M7", "Ib", 1000, 1.5));
		assertEquals("no such field Ib using protocol modbus", e.getMessage());
		// One unknown field among known ones refuses the whole batch.
		e = assertThrows(Exception.class, () -> writer.batchWriteData(DataType.ENERGY, "modbus", "M7",
				new String[] { "Ua", "Ib" }, 1000, new double[] { 1.5, 2.5 }));
		assertEquals("no such field Ib using protocol modbus", e.getMessage());
		e = assertThrows(Exception.class, () -> reader.getData(DataType.ENERGY, "modbus", new String[] { "M8" },
				new String[] { "Ua" }, 0, 5000, 10));
		assertEquals("no such meter M8 using protocol modbus", e.getMessage());
		// No refused call wrote anything, not even the batch's known Ua value.
		assertEquals(0, times(reader.getData(DataType.ENERGY, "modbus", new String[] { "M7" }, new String[] { "Ua" },
				0, 5000, 10)).size());
	}
}
