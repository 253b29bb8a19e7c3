// Plain stand-in for the framework's design-time adapter context: one shared instance.
package oracle.adf.model.adapter;

public class DTContext extends AdapterContext {
    private static final DTContext sInstance = new DTContext();

    public static DTContext getInstance() {
        return sInstance;
    }
}
