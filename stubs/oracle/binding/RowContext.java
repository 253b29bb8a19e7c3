// Plain stand-in for the framework's row context: the row, its type, its container and its master.
package oracle.binding;

public interface RowContext {
    Object getRowDataProvider();

    String getRowDataProviderType();

    Object getMasterRowDataProvider();

    Object getRowDataContainer();

    int getCurrentRowIndex();
}
