// Plain stand-in for the framework's transaction handler: the transaction hands it each step.
package oracle.jbo.server;

import java.sql.Connection;

public interface TransactionHandler {
    void begin();

    void handleOpen(Connection conn);

    void handleCommit(Connection conn, boolean autoStart);

    void handleRollback(Connection conn, boolean autoStart);

    void handleClose(Connection conn);

    void suspend();

    void resume();

    void beginActivation();

    void endActivation();

    void beginPassivation();

    void endPassivation();
}
