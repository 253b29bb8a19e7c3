// Plain stand-in for the framework's page definition: its iterator binding definitions by name.
package oracle.jbo.uicli.binding;

import java.util.HashMap;
import java.util.Map;

import oracle.adf.model.binding.DCIteratorBindingDef;

public class JUFormDef {
    private final Map<String, DCIteratorBindingDef> mExecutables = new HashMap<String, DCIteratorBindingDef>();

    public void addExecutableDef(DCIteratorBindingDef def) {
        mExecutables.put(def.getName(), def);
    }

    public Object getExecutableDef(String name) {
        return mExecutables.get(name);
    }
}
