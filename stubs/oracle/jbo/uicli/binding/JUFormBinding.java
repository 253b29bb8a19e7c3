// Plain stand-in for the framework's page binding container: a named container that a BindingContext keeps by path.
package oracle.jbo.uicli.binding;

public class JUFormBinding {
    private final String mName;

    public JUFormBinding(String name) {
        mName = name;
    }

    public String toString() {
        return mName;
    }
}
