// Plain stand-in for the framework's database transaction: a transaction with a handler and a session.
package oracle.jbo.server;

import oracle.jbo.Session;
import oracle.jbo.Transaction;

public interface DBTransaction extends Transaction {
    void setTransactionHandler(TransactionHandler handler);

    Session getSession();
}
