// Plain stand-in for the framework's exception for a row finder that finds more rows than its fetch limit.
package oracle.jbo;

public class RowFinderFetchLimitExceededException extends JboException {
    public RowFinderFetchLimitExceededException(String finderName, String rowSetName) {
        super(CSMessageBundle.class, "29116", new Object[] { finderName, rowSetName });
    }
}
