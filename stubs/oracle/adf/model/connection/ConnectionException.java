// Plain stand-in for the framework's connection exception.
package oracle.adf.model.connection;

public class ConnectionException extends RuntimeException {
}
