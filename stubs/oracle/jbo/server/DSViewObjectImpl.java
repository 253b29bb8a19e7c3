// Plain stand-in for the framework's view object over a data source: a new instance of the data source class that its definition names.
package oracle.jbo.server;

import oracle.jbo.JboException;
import oracle.jbo.datasource.ViewDataSource;

public class DSViewObjectImpl extends ViewObjectImpl {
    public static final String DATA_SOURCE_CLASS = "DataSourceClass";

    /**
     * Null when the definition names no data source class.
     */
    public ViewDataSource getNewDataSourceInstance() {
        String className = (String)getDef().getProperty(DATA_SOURCE_CLASS);
        try {
            return className == null ? null : (ViewDataSource)Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new JboException(e);
        }
    }
}
