// Plain stand-in for the framework's view object: its attribute lookup by name and its rows.
package oracle.jbo;

public interface ViewObject extends RowSet, VariableManagerOwner {
    String getName();

    int getAttributeIndexOf(String attrName);

    ApplicationModule getApplicationModule();

    oracle.jbo.common.ListBindingDef lookupListBindingDef(String name);
}
