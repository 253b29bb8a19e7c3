// Plain stand-in for the framework's method definition of an action binding: the instance, the method and whether the view object or its row runs it.
package oracle.adf.model.binding;

public class DCInvokeMethodDef {
    private final String mInstanceName;
    private final String mMethodName;
    private final boolean mViewObjectMethod;

    public DCInvokeMethodDef(String instanceName, String methodName, boolean isViewObjectMethod) {
        mInstanceName = instanceName;
        mMethodName = methodName;
        mViewObjectMethod = isViewObjectMethod;
    }

    public String getInstanceName() {
        return mInstanceName;
    }

    public String getMethodName() {
        return mMethodName;
    }

    public boolean getIsViewObjectMethod() {
        return mViewObjectMethod;
    }
}
