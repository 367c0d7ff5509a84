/*
 * Runs one round trip against a MySQL store: connect, empty it, register a meter and two fields
 * under one protocol, write one value and a two-field batch, then read both back and print each
 * row. Registration must come first, since writes by code refuse unknown meters or fields.
 */
import cn.edu.evmenex.sql.Connection;
import cn.edu.evmenex.sql.ConnectionFactory;
import cn.edu.evmenex.sql.ConnectionFactory.ConnectionType;
import cn.edu.evmenex.sql.DataType;
import cn.edu.evmenex.sql.IResultSetIterator;
import cn.edu.evmenex.sql.IWriter;
import cn.edu.evmenex.sql.mysql.MySQLWriter;

/**
 * Arguments: host port user password database, each with a default (localhost 3306 root "" test).
 */
public class Example {
	public static void main(String[] args) throws Exception {
		String[] s = { "localhost", "3306", "root", "", "test" };
		// Copies only as many arguments as were given, up to five; with two arguments, host and
		// port come from them and user, password and database keep their defaults.
		System.arraycopy(args, 0, s, 0, Math.min(args.length, s.length));
		Connection connection = ConnectionFactory.createConnection(ConnectionType.MYSQL, new String[] { s[0] }, s[1],
				s[2], s[3], s[4]);
		IWriter writer = connection.getWriter();
		((MySQLWriter) writer).clear();
		connection.registerMeter("M7", "modbus");
		connection.registerField("modbus", "Ua", "voltage A");
		connection.registerField("modbus", "Ia", "current A");
		writer.writeData(DataType.ENERGY, "modbus", "M7", "Ua", 1000, 220.5);
		writer.batchWriteData(DataType.ENERGY, "modbus", "M7", new String[] { "Ua", "Ia" }, 2000,
				new double[] { 221.0, 5.2 });
		IResultSetIterator rows = connection.getReader().getData(DataType.ENERGY, "modbus", new String[] { "M7" },
				new String[] { "Ua", "Ia" }, 0, 5000, 10);
		while (rows.hasNext()) {
			System.out.println(rows.getMeterShapeCode() + " " + rows.getFieldShapeCode() + " " + rows.getTimestamp()
					+ " " + rows.getDoubleValue());
		}
		rows.close();
		writer.close();
		connection.close();
	}
}
