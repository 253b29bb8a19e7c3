// Plain stand-in for the framework logger: hands each call on to java.util.logging.
package oracle.adf.share.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ADFLogger {
    private final Logger mLogger;

    private ADFLogger(Logger logger) {
        mLogger = logger;
    }

    public static ADFLogger createADFLogger(String name) {
        return new ADFLogger(Logger.getLogger(name));
    }

    public boolean isFiner() {
        return mLogger.isLoggable(Level.FINER);
    }

    public boolean isFinest() {
        return mLogger.isLoggable(Level.FINEST);
    }

    public void finer(String msg) {
        mLogger.finer(msg);
    }

    public void finest(String msg) {
        mLogger.finest(msg);
    }
}
