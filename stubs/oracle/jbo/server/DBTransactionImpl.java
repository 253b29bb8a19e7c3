// Plain stand-in for the framework's database transaction: it posts the changed entities, then hands the commit or rollback to its handler.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.jbo.Session;

public class DBTransactionImpl implements DBTransaction {
    private final Session mSession;
    private TransactionHandler mHandler;
    private final Set<EntityImpl> mChanges = new LinkedHashSet<EntityImpl>();

    DBTransactionImpl(Session session) {
        mSession = session;
    }

    public Session getSession() {
        return mSession;
    }

    public void setTransactionHandler(TransactionHandler handler) {
        mHandler = handler;
    }

    void addChange(EntityImpl entity) {
        mChanges.add(entity);
    }

    void dropChange(EntityImpl entity) {
        mChanges.remove(entity);
    }

    /**
     * Each changed entity runs its DML in the order it changed, then the handler commits; the
     * changes stay when the handler fails.
     */
    public void commit() {
        // No validation runs before posting here, unlike the framework's commit.
        List<EntityImpl> changes = new ArrayList<EntityImpl>(mChanges);
        TransactionEvent e = new TransactionEvent();
        for (EntityImpl entity : changes) {
            entity.postChanges(e);
        }
        if (mHandler != null) {
            mHandler.handleCommit(null, false);
        }
        for (EntityImpl entity : changes) {
            entity.afterCommit();
        }
        mChanges.clear();
    }

    public void rollback() {
        if (mHandler != null) {
            mHandler.handleRollback(null, false);
        }
        for (EntityImpl entity : mChanges) {
            entity.afterRollback();
        }
        mChanges.clear();
    }
}
