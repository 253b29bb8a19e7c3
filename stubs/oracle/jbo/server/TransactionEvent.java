// Plain stand-in for the framework's transaction event, handed to each entity's DML.
package oracle.jbo.server;

public class TransactionEvent {
}
