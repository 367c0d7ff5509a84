/*
 * Turns read requests into SQL text over one MySQLConnection and returns a cursor over the rows.
 * Requests by shape code are resolved to numeric ids through the connection's cached maps. Every
 * path ends in the id-based getData, which picks the table by DataType, joins the ids into comma
 * lists, formats them into the query and runs it on a new Statement. The returned
 * MySQLResultSetIterator holds that statement and closes it.
 */
package cn.edu.evmenex.sql.mysql;

import cn.edu.evmenex.sql.DataType;
import cn.edu.evmenex.sql.IReader;
import cn.edu.evmenex.sql.IResultSetIterator;

import java.sql.ResultSet;
import java.sql.SQLException;

public class MySQLReader implements IReader {
	private MySQLConnection connection;

	public MySQLReader(MySQLConnection connection) throws SQLException {
		this.connection = connection;
	}

	@Override
	public void close() throws Exception {
		// because statement is got from connection, so when connection is
		// closed, statement will be closed.
	}

	@Override
	public IResultSetIterator getData(final DataType type, final int[] meterIds, final int[] fieldIds,
			final long starttime, final long endtime, final int limit) throws Exception {

		String sql = "";
		switch (type) {
		case NEEDED:
			sql = MySQLSQL.READ_NEEDED_DATA;
			break;
		case ENERGY:
			sql = MySQLSQL.READ_ENERGY_DATA;
			break;
		case OTHER:
			sql = MySQLSQL.READ_OTHER_DATA;
			break;
		default:
			break;
		}

		//get meters' id list
		StringBuilder meters = new StringBuilder();
		// Builds a comma list: ids {3, 7} become "3,7," and the trailing comma is cut just after.
		for (int id : meterIds) {
			meters.append(id + ",");
		}
		// Requires a non-empty array; with none, the length is 0 and deleteCharAt(-1) throws
		// StringIndexOutOfBoundsException. The same holds for fieldIds.
		meters.deleteCharAt(meters.length() - 1);

		//get field's id list
		StringBuilder fields = new StringBuilder();
		for (int fieldId : fieldIds) {
			fields.append(fieldId + ",");
		}
		fields.deleteCharAt(fields.length() - 1);

		// Fills the template in order: meter list, field list, start and end time (both inclusive)
		// and row limit. The statement stays open for the iterator.
		final ResultSet rSet = connection.conn.createStatement().executeQuery(
				String.format(sql, meters, fields, starttime, endtime, limit));
		return new MySQLResultSetIterator(rSet, connection);
	}

	@Override
	public IResultSetIterator getData(final DataType type, final int[] meterIds, final String timePartition,
			final int[] fieldIds, final long starttime, final long endtime, final int limit) throws Exception {
		// Delegates to the overload without timePartition.
		return getData(type, meterIds, fieldIds, starttime, endtime, limit);
	}

	@Override
	public IResultSetIterator getData(DataType type, String protocol, String[] meterShapeCodes, String[] fieldShapeCodes,
			long starttime, long endtime, int limit) throws Exception {

		int[] meterIds = new int[meterShapeCodes.length];
		int[] fieldIds = new int[fieldShapeCodes.length];
		int i = 0;
		for (String meterShapeCode: meterShapeCodes) {
			// Keys are "code@protocol"; the first call loads the whole meter table into the cache.
			Integer meterId = connection.getMeterShapeCode2IdMap().get(connection.protocolString(meterShapeCode, protocol));
			if ( meterId == null ) {
				// Any unknown code stops the whole request before a query runs.
				throw new Exception(String.format("no such meter %s using protocol %s", meterShapeCode, protocol));
			}
			meterIds[i++] = meterId;
		}
		i = 0;
		for (String fieldShapeCode: fieldShapeCodes) {
			
			Integer fieldId = connection.getProtocolFieldShapeCode2Id().get(connection.protocolString(fieldShapeCode, protocol));
			if ( fieldId == null ) {
				throw new Exception(String.format("no such field %s using protocol %s", fieldShapeCode, protocol));
			}
			fieldIds[i++] = fieldId;
		}
		return getData(type, meterIds, fieldIds, starttime, endtime, limit);
	}

	@Override
	public IResultSetIterator getData(DataType type, String protocol, String[] meterShapeCodes, String timePartition,
			String[] fieldShapeCodes, long starttime, long endtime, int limit) throws Exception {
		// Delegates to the overload without timePartition, which resolves the codes.
		return getData(type, protocol, meterShapeCodes, fieldShapeCodes, starttime, endtime, limit);
	}

}
