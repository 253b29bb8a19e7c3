// Plain stand-in for the framework's transaction event, handed to each entity's DML.
package oracle.jbo.server;

public class TransactionEvent {
    private final DBTransaction mTransaction;

    TransactionEvent(DBTransaction txn) {
        mTransaction = txn;
    }

    public DBTransaction getDBTransaction() {
        return mTransaction;
    }
}
