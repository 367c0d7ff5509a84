/*
 * Builds a Connection for the given type; both enum values produce a MySQLConnection.
 */
package cn.edu.evmenex.sql;

import cn.edu.evmenex.sql.mysql.MySQLConnection;

public class ConnectionFactory {
	public static enum ConnectionType {
		MYSQL, CAS
	};

	/**
	 * The database link opens inside the constructor, so connection failures surface here as
	 * exceptions.
	 */
	public static Connection createConnection(final ConnectionType type, final String[] ips,
			final String port, final String username, final String password, String database) throws Exception {
		switch (type) {
		case MYSQL:
			return new MySQLConnection(ips, port, username, password, database);
		case CAS:
			// CAS currently falls back to the MySQL implementation
			return new MySQLConnection(ips, port, username, password, database);
		default:
			break;
		}
		return null;
	}
}
