// Plain stand-in for the framework's action binding definition: its iterator, its page definition and the method it runs.
package oracle.jbo.uicli.binding;

import oracle.adf.model.binding.DCInvokeMethodDef;

public class JUCtrlActionDef {
    private final String mIterBindingName;
    private final JUFormDef mBindingContainerDef;
    private final DCInvokeMethodDef mMethodDef;

    public JUCtrlActionDef(String iterBindingName, JUFormDef bindingContainerDef, DCInvokeMethodDef methodDef) {
        mIterBindingName = iterBindingName;
        mBindingContainerDef = bindingContainerDef;
        mMethodDef = methodDef;
    }

    public String getIterBindingName() {
        return mIterBindingName;
    }

    public Object getBindingContainerDef() {
        return mBindingContainerDef;
    }

    public DCInvokeMethodDef getMethodDef() {
        return mMethodDef;
    }
}
