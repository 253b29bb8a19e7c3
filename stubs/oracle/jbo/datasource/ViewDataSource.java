// Plain stand-in for the framework's data source of a view object.
package oracle.jbo.datasource;

public interface ViewDataSource {
}
