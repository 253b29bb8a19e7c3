// Plain stand-in for the framework's variable: a name, a Java type, a kind, the expression or attribute it maps to, and hints from its properties.
package oracle.jbo.common;

import java.util.Map;

import oracle.jbo.LocaleContext;
import oracle.jbo.Variable;
import oracle.jbo.mom.PersistableDefObject;

public class VariableImpl extends PersistableDefObject implements Variable {
    private Class mJavaType = String.class;
    private String mVariableKind;
    private String mTransientExpression;

    public VariableImpl() {
    }

    public VariableImpl(String name) {
        setName(name);
    }

    public void setName(String name) {
        super.setName(name);
        setDirty(true);
    }

    public String getDefXMLElementTag() {
        return "Variable";
    }

    public String getDefXMLNameSpace() {
        return "http://xmlns.oracle.com/bc4j";
    }

    public String getColumnName() {
        return getName();
    }

    /**
     * A variable's value can always be set.
     */
    public byte getUpdateableFlag() {
        return 2;
    }

    public boolean isPrimaryKey() {
        return false;
    }

    public boolean isDiscrColumn() {
        return false;
    }

    public boolean isQueriable() {
        return false;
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
        setDirty(true);
    }

    /**
     * The transient expression as a definition, null when there is none.
     */
    public ExpressionDef getTransientExpressionDef() {
        return mTransientExpression == null ? null : new ExpressionDef("TransientExpression", mTransientExpression);
    }

    public Map getPropertyMap() {
        return getProperties();
    }

    public void setPropertyMap(Map properties) {
        getProperties().clear();
        getProperties().putAll(properties);
    }

    public UIHelper getUIHelper() {
        return new UIHelper();
    }

    /**
     * The variable's hints: its properties.
     */
    public class UIHelper {
        public String getHint(LocaleContext locale, String hintName) {
            Object hint = getProperty(hintName);
            return hint == null ? null : hint.toString();
        }
    }
}
