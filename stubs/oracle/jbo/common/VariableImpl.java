// Plain stand-in for the framework's variable: a name, a Java type, a kind and the attribute it may stand for.
package oracle.jbo.common;

import oracle.jbo.Variable;

public class VariableImpl implements Variable {
    private String mName;
    private Class mJavaType = String.class;
    private String mVariableKind;
    private String mTransientExpression;

    public VariableImpl(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public Class getJavaType() {
        return mJavaType;
    }

    public void setJavaType(Class javaType) {
        mJavaType = javaType;
    }

    public String getVariableKind() {
        return mVariableKind;
    }

    public void setVariableKind(String variableKind) {
        mVariableKind = variableKind;
    }

    public String getTransientExpression() {
        return mTransientExpression;
    }

    public void setTransientExpression(String transientExpression) {
        mTransientExpression = transientExpression;
    }
}
