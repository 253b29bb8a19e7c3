// Plain stand-in for the framework's resource bundle definition: the bundle that holds a definition's texts.
package oracle.jbo.common;

public class ResourceBundleDef {
    private final String mBundleName;

    public ResourceBundleDef(String bundleName) {
        mBundleName = bundleName;
    }

    public String getBundleName() {
        return mBundleName;
    }
}
