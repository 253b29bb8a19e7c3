// Plain stand-in for the framework's action binding: its definition, action id, container, operation and parameter values.
package oracle.jbo.uicli.binding;

import java.util.Map;

import oracle.binding.OperationBinding;
import oracle.binding.OperationInfo;

public class JUCtrlActionBinding implements OperationBinding {
    private final String mName;
    private final JUCtrlActionDef mDef;
    private final JUFormBinding mBindingContainer;
    private final int mActionId;
    private final OperationInfo mOperationInfo;
    private final Map mParams;

    /**
     * An action with no operation name has no operation info.
     */
    public JUCtrlActionBinding(String name, JUCtrlActionDef def, JUFormBinding bindingContainer, int actionId,
                               final String operationName, final String returnName, Map params) {
        mName = name;
        mDef = def;
        mBindingContainer = bindingContainer;
        mActionId = actionId;
        mParams = params;
        mOperationInfo = operationName == null ? null : new OperationInfo() {
            public String getOperationName() {
                return operationName;
            }

            public String getReturnName() {
                return returnName;
            }
        };
    }

    public String getName() {
        return mName;
    }

    public Object getDef() {
        return mDef;
    }

    public JUFormBinding getBindingContainer() {
        return mBindingContainer;
    }

    public int getActionId() {
        return mActionId;
    }

    public OperationInfo getOperationInfo() {
        return mOperationInfo;
    }

    public Map getParamsMap() {
        return mParams;
    }
}
