// Plain stand-in for the framework's runtime attribute definition.
package oracle.jbo;

import java.util.Map;

public interface AttributeDef {
    String getName();

    String getColumnName();

    Class getJavaType();

    /**
     * 0 for a read-only attribute.
     */
    byte getUpdateableFlag();

    boolean isPrimaryKey();

    boolean isDiscrColumn();

    boolean isQueriable();

    Object getProperty(String name);

    Map getProperties();
}
