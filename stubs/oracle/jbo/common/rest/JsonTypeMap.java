// Plain stand-in for the framework's JSON type map: the Java class for each JSON type name.
package oracle.jbo.common.rest;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class JsonTypeMap {
    /**
     * The same by the type's upper-case name, as the describe gives it.
     */
    public static Class getJavaType(String jsonTypeName) {
        return getJavaTypeFromJsonType(jsonTypeName.toLowerCase());
    }

    public static Class getJavaTypeFromJsonType(String jsonType) {
        switch (jsonType) {
        case "string":
            return String.class;
        case "integer":
            return Integer.class;
        case "number":
            return BigDecimal.class;
        case "boolean":
            return Boolean.class;
        case "array":
            return List.class;
        case "object":
            return Map.class;
        default:
            throw new IllegalArgumentException(jsonType);
        }
    }
}
