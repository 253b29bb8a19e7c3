// Plain stand-in for the framework's iterator binding definition: a named iterator over a data control accessor.
package oracle.adf.model.binding;

public class DCIteratorBindingDef {
    private final String mName;
    private final String mBindsName;

    public DCIteratorBindingDef(String name, String bindsName) {
        mName = name;
        mBindsName = bindsName;
    }

    public String getName() {
        return mName;
    }

    public String getBindsName() {
        return mBindsName;
    }
}
