// Plain stand-in for the framework's page binding container: a named container that a BindingContext keeps by path, with its iterator bindings.
package oracle.jbo.uicli.binding;

import java.util.HashMap;
import java.util.Map;

import oracle.adf.model.binding.DCIteratorBinding;

public class JUFormBinding {
    private final String mName;
    private final Map<String, DCIteratorBinding> mIterators = new HashMap<String, DCIteratorBinding>();

    public JUFormBinding(String name) {
        mName = name;
    }

    public void addIteratorBinding(DCIteratorBinding iter) {
        mIterators.put(iter.getName(), iter);
    }

    public DCIteratorBinding findIteratorBinding(String name) {
        return mIterators.get(name);
    }

    public String toString() {
        return mName;
    }
}
