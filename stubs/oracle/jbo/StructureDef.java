// Plain stand-in for the framework's runtime structure: a named set of attribute definitions.
package oracle.jbo;

public interface StructureDef {
    String getName();

    String getDefFullName();

    AttributeDef[] getAttributeDefs();

    int getAttributeCount();

    int getAttributeIndexOf(String name);

    AttributeDef getAttributeDef(int index);

    AttributeDef findAttributeDef(String name);

    AttributeDef lookupAttributeDef(String name);
}
