// Plain stand-in for the framework's binding context: keeps binding containers by path, and the current context that a caller sets.
package oracle.adf.model;

import java.util.HashMap;

import oracle.jbo.uicli.binding.JUFormBinding;

public class BindingContext extends HashMap<String, Object> {
    private static BindingContext sCurrent;

    public static BindingContext getCurrent() {
        return sCurrent;
    }

    public static void setCurrent(BindingContext current) {
        sCurrent = current;
    }

    public JUFormBinding findBindingContainerByPath(String path) {
        return (JUFormBinding)get(path);
    }
}
