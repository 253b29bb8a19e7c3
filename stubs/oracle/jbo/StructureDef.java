// Plain stand-in for the framework's runtime structure: a named set of attribute definitions.
package oracle.jbo;

public interface StructureDef {
    String getName();

    String getDefFullName();

    AttributeDef[] getAttributeDefs();

    int getAttributeCount();

    AttributeDef findAttributeDef(String name);
}
