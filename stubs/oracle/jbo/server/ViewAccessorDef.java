// Plain stand-in for the framework's view accessor definition: a named row set of another view object, with the parameters its rows bind.
package oracle.jbo.server;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.jbo.common.NamedObjectImpl;

public class ViewAccessorDef extends NamedObjectImpl {
    private String mViewInstanceName;
    private String mViewDefFullName;
    private final Map<String, String> mBoundParameters = new LinkedHashMap<String, String>();

    public ViewAccessorDef() {
    }

    public ViewAccessorDef(String name, String viewDefFullName) {
        super(name);
        mViewDefFullName = viewDefFullName;
    }

    public ViewAccessorDef(ViewAccessorDef other) {
        this(other.getName(), other.mViewDefFullName);
        mViewInstanceName = other.mViewInstanceName;
        mBoundParameters.putAll(other.mBoundParameters);
        getProperties().putAll(other.getProperties());
    }

    public String getViewInstanceName() {
        return mViewInstanceName;
    }

    public void setViewInstanceName(String viewInstanceName) {
        mViewInstanceName = viewInstanceName;
    }

    public String getViewDefFullName() {
        return mViewDefFullName;
    }

    /**
     * Each row binds its own values here, so this is not kept.
     */
    public void setRowLevelBinds(boolean rowLevelBinds) {
    }

    /**
     * The variable takes the value of the master row's attribute.
     */
    public void addBoundParameter(String variableName, String attrName) {
        mBoundParameters.put(variableName, attrName);
    }

    public Map<String, String> getBoundParameters() {
        return mBoundParameters;
    }
}
