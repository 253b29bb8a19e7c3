// Plain stand-in for the framework's transaction handler: the transaction hands it each step.
package oracle.jbo.server;

import java.sql.Connection;

public interface TransactionHandler {
    void handleCommit(Connection conn, boolean autoStart);

    void handleRollback(Connection conn, boolean autoStart);
}
