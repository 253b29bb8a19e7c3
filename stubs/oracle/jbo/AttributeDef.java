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

    /**
     * 0 for an attribute that an entity holds, 2 for one that the row holds, 6 for one added at
     * run time.
     */
    byte getAttributeKind();

    Object getProperty(String name);

    Map getProperties();
}
