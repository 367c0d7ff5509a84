/*
 * Writes meter readings into MySQL through three insert statements, one per data type, that each
 * writer prepares once and reuses. The string-keyed overloads turn a meter or field shape code
 * plus protocol into an integer id, using the connection's cached maps. They then hand off to the
 * integer overloads, which bind the parameters and run the insert. Overloads that take a time
 * partition ignore it and forward the other arguments unchanged. Because the statements are fields
 * shared by every call, close releases them. clear empties the tables and flushes both id caches.
 */
package cn.edu.evmenex.sql.mysql;

import cn.edu.evmenex.sql.DataType;
import cn.edu.evmenex.sql.IWriter;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class MySQLWriter implements IWriter {
    private PreparedStatement neededDataStatement;
    private PreparedStatement energyDataStatement;
    private PreparedStatement otherDataStatement;
    /**
     * Holds the same three statements as the fields, so close can release them in one loop.
     */
    private List<PreparedStatement> statements = new ArrayList<>();
    private MySQLConnection connection;
    /**
     * All three inserts are prepared here, so a failure on any of them throws and no writer is
     * built.
     */
    public MySQLWriter(MySQLConnection connection) throws SQLException {
        this.connection = connection;
        this.neededDataStatement = this.connection.conn.prepareStatement(MySQLSQL.INSERT_INTO_NEEDED_DATA);
        this.energyDataStatement = this.connection.conn.prepareStatement(MySQLSQL.INSERT_INTO_ENERGY_DATA);
        this.otherDataStatement = this.connection.conn.prepareStatement(MySQLSQL.INSERT_INTO_OTHER_DATA);
        statements.add(this.neededDataStatement);
        statements.add(this.energyDataStatement);
        statements.add(this.otherDataStatement);
    }
    /**
     * NEEDED and ENERGY get their own statements; every other DataType constant falls through to
     * the other-data insert. A null type throws NullPointerException from the enum switch.
     */
    private PreparedStatement getStatement(DataType type) {
        switch (type) {
            case NEEDED:
                return this.neededDataStatement;
            case ENERGY:
                return this.energyDataStatement;
            default:
                return this.otherDataStatement;
        }
    }
    @Override
    public void writeData(DataType dataType, String protocol, String meterShapeCode, String fieldShapeCode, long timestamp, double value) throws Exception {
        // The lookup key comes from protocolString with both the shape code and the protocol, so
        // ids are resolved per protocol. An unknown pair throws before anything is bound.
        Integer meterId = this.connection.getMeterShapeCode2IdMap().get(this.connection.protocolString(meterShapeCode,protocol));
        if(meterId==null){
            throw new Exception(String.format("no such meter %s using protocol %s", meterShapeCode,protocol));
        }
        Integer fieldId = this.connection.getProtocolFieldShapeCode2Id().get(this.connection.protocolString(fieldShapeCode, protocol));
        if(fieldId==null){
            throw new Exception(String.format("no such field %s using protocol %s", fieldShapeCode,protocol));
        }
        writeData(dataType,meterId,fieldId,timestamp,value);
    }

    @Override
    public void writeData(DataType dataType, String protocol, String meterShapeCode, String timePartition,String fieldShapeCode, long timestamp, double value) throws Exception {
        // timePartition is accepted for the interface but not used.
        this.writeData(dataType, protocol, meterShapeCode,fieldShapeCode, timestamp, value);
    }

    @Override
    public void batchWriteData(DataType dataType, String protocol, String meterShapeCode, String[] fieldShapeCodes, long timestamp, double[] values) throws Exception {
        Integer meterId = this.connection.getMeterShapeCode2IdMap().get(this.connection.protocolString(meterShapeCode,protocol));
        if(meterId==null){
            throw new Exception(String.format("no such meter %s using protocol %s", meterShapeCode,protocol));
        }
        // Every field code is resolved before the integer overload binds any row. For example,
        // with codes {"a","b"} where "b" is unknown, the call throws naming "b" and no row is
        // queued or written.
        int[] fieldIds = new int[fieldShapeCodes.length];
        for(int i=0;i<fieldShapeCodes.length;i++){
            Integer fieldId = this.connection.getProtocolFieldShapeCode2Id().get(this.connection.protocolString(fieldShapeCodes[i],protocol));
            if(fieldId==null){
                throw new Exception(String.format("no such field %s using protocol %s", fieldShapeCodes[i],protocol));
            }
            fieldIds[i] = fieldId;
        }
        batchWriteData(dataType,meterId,fieldIds,timestamp,values);
    }

    @Override
    public void batchWriteData(DataType dataType, String protocol, String meterShapeCode, String timePartition, String[] fieldShapeCodes, long timestamp, double[] values) throws Exception {
        // timePartition is dropped here as well.
        this.batchWriteData(dataType,protocol,meterShapeCode,fieldShapeCodes,timestamp,values);
    }

    @Override
    public void close() throws SQLException {
        // Statements are closed in the order the constructor added them.
        for (PreparedStatement statement : statements) {
            statement.close();
        }
    }

    /**
     * Truncates the three reading tables and the two protocol mapping tables through a separate
     * Statement. It then drops the cached ids that pointed into those tables.
     */
    public void clear() throws SQLException {
        final Statement statement = this.connection.conn.createStatement();
        statement.executeUpdate("truncate collectedNeededData");
        statement.executeUpdate("truncate collectedEnergyData");
        statement.executeUpdate("truncate collectedOtherData");
        statement.executeUpdate("truncate fieldProtocol");
        statement.executeUpdate("truncate meterProtocol");
        statement.close();
        // The cached ids are gone with the tables; ids given out again must not meet stale keys.
        this.connection.flushMeterShapeCode2IdMap();
        this.connection.flushProtocolFieldShapeCode2Id();
    }

    @Override
    public void writeData(DataType dataType, int meterId, int fieldId, long timestamp, double value) throws Exception {
        // Binds meter id, field id, timestamp and value to parameters 1 to 4. Each call then runs
        // one insert at once, with no batching.
        PreparedStatement statement = getStatement(dataType);
        statement.setInt(1, meterId);
        statement.setInt(2, fieldId);
        statement.setLong(3, timestamp);
        statement.setDouble(4, value);
        statement.execute();
    }

    @Override
    public void writeData(DataType dataType, int meterId, String timePartition, int fieldId, long timestamp, double value) throws Exception {
        // timePartition is ignored; the row goes through the plain single insert.
        writeData(dataType,meterId,fieldId,timestamp,value);
    }

    @Override
    public void batchWriteData(DataType dataType, int meterId, int[] fieldIds, long timestamp, double[] values) throws Exception {
        PreparedStatement statement = getStatement(dataType);
        // values[i] is the reading for fieldIds[i], so values needs at least as many entries as
        // fieldIds. Any extra values are not written. All rows share one meter id and one
        // timestamp.
        for(int i=0;i<fieldIds.length;i++){
            statement.setInt(1, meterId);
            statement.setInt(2,fieldIds[i]);
            statement.setLong(3, timestamp);
            statement.setDouble(4, values[i]);
            statement.addBatch();
        }
        // Sends every row queued by the loop in one batch. An empty fieldIds array queues nothing.
        statement.executeBatch();
    }

    @Override
    public void batchWriteData(DataType dataType, int meterId, String timePartition, int[] fieldIds, long timestamp, double[] values) throws Exception {
        // timePartition is ignored, and the same shared batch path is used.
        this.batchWriteData(dataType,meterId,fieldIds,timestamp,values);
    }

}
