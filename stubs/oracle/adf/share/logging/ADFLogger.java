// Plain stand-in for the framework logger: hands each call on to java.util.logging.
package oracle.adf.share.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wraps a java.util.logging.Logger instead of being one, unlike the framework's ADFLogger, which
 * extends Logger, so Logger methods not repeated here, such as setLevel or addHandler, are missing
 * from this stub.
 */
public class ADFLogger {
    private final Logger mLogger;

    private ADFLogger(Logger logger) {
        mLogger = logger;
    }

    public static ADFLogger createADFLogger(String name) {
        return new ADFLogger(Logger.getLogger(name));
    }

    public boolean isSevere() {
        return mLogger.isLoggable(Level.SEVERE);
    }

    public boolean isWarning() {
        return mLogger.isLoggable(Level.WARNING);
    }

    public boolean isInfo() {
        return mLogger.isLoggable(Level.INFO);
    }

    public boolean isConfig() {
        return mLogger.isLoggable(Level.CONFIG);
    }

    public void config(String msg) {
        mLogger.config(msg);
    }

    public boolean isFine() {
        return mLogger.isLoggable(Level.FINE);
    }

    public boolean isFiner() {
        return mLogger.isLoggable(Level.FINER);
    }

    public boolean isFinest() {
        return mLogger.isLoggable(Level.FINEST);
    }

    public void severe(String msg) {
        mLogger.severe(msg);
    }

    public void severe(String msg, Object param) {
        log(Level.SEVERE, msg, param);
    }

    public void warning(String msg) {
        mLogger.warning(msg);
    }

    /**
     * A Throwable parameter is logged as the thrown exception, any other one fills "{0}".
     */
    public void warning(String msg, Object param) {
        log(Level.WARNING, msg, param);
    }

    public void warning(Throwable thrown) {
        mLogger.log(Level.WARNING, thrown.getMessage(), thrown);
    }

    public void info(String msg) {
        mLogger.info(msg);
    }

    public void info(String sourceClass, String sourceMethod, String msg) {
        mLogger.logp(Level.INFO, sourceClass, sourceMethod, msg);
    }

    public void fine(String msg) {
        mLogger.fine(msg);
    }

    public void finer(String msg) {
        mLogger.finer(msg);
    }

    public void finer(String msg, Object param) {
        log(Level.FINER, msg, param);
    }

    public void finest(String msg) {
        mLogger.finest(msg);
    }

    public void entering(String sourceClass, String sourceMethod) {
        mLogger.entering(sourceClass, sourceMethod);
    }

    public void exiting(String sourceClass, String sourceMethod) {
        mLogger.exiting(sourceClass, sourceMethod);
    }

    public void throwing(String sourceClass, String sourceMethod, Throwable thrown) {
        mLogger.throwing(sourceClass, sourceMethod, thrown);
    }

    private void log(Level level, String msg, Object param) {
        if (param instanceof Throwable) {
            mLogger.log(level, msg, (Throwable)param);
        } else {
            mLogger.log(level, msg, param);
        }
    }
}
