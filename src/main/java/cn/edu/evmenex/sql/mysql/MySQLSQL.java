package cn.edu.evmenex.sql.mysql;

/**
 * Collects the SQL text used by the MySQL classes. Each of the three data kinds has its own table
 * with meterId, fieldId, time and value columns. The insert, register and id lookup strings take
 * JDBC ? parameters, while the READ_*_DATA strings are String.format templates.
 */
public class MySQLSQL {

	/**
	 * Four parameters in order: meterId, fieldId, time, value.
	 */
	public static String INSERT_INTO_NEEDED_DATA = "insert into collectedNeededData ( meterId, fieldId, time, value)"
			+ " values (?,?,?,?)";

	public static String INSERT_INTO_ENERGY_DATA = "insert into collectedEnergyData ( meterId, fieldId, time, value)"
			+ " values (?,?,?,?)";

	public static String INSERT_INTO_OTHER_DATA = "insert into collectedOtherData ( meterId, fieldId, time, value)"
			+ " values (?,?,?,?)";

	/**
	 * Parameters in order: protocol, shape code, name.
	 */
	public static String REGISTER_FIELD = "insert into fieldProtocol (protocol, shape_code, `name`) values (?,?,?)";

	public static String REGISTER_METER = "insert into meterProtocol(protocol, meter_shape_code) values (?,?)";

	/**
	 * Placeholders in order: meter id list, field id list, inclusive start time, inclusive end
	 * time, row limit.
	 */
	public static String READ_NEEDED_DATA = "select meterId, fieldId, time, value from collectedNeededData "
			+ "where meterId in (%s) and fieldId in (%s) and time>=%d and time <=%d limit %d;";

	public static String READ_ENERGY_DATA = "select meterId, fieldId, time, value from collectedEnergyData "
			+ "where meterId in (%s) and fieldId in (%s) and time>=%d and time <=%d  limit %d;";

	public static String READ_OTHER_DATA = "select meterId, fieldId, time, value from collectedOtherData "
			+ " where meterId in (%s) and fieldId in (%s) and time>=%d and time <=%d  limit %d;";

	/**
	 * The flush methods read the columns by position in this order: protocol, shape code, id.
	 */
	public static String READ_ALL_METERS = "select protocol, meter_shape_code, meterId from meterProtocol";

	public static String READ_ALL_FIELDS = "select protocol, shape_code, fieldId from fieldProtocol";

	/**
	 * Parameters in order: protocol, then shape code; the register methods read the single id
	 * column.
	 */
	public static String READ_METER_ID = "select meterId from meterProtocol where protocol=? and meter_shape_code=?";

	public static String READ_FIELD_ID = "select fieldId from fieldProtocol where protocol=? and shape_code=?";

}
