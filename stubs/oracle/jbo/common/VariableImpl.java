// Plain stand-in for the framework's variable: a name, the expression or attribute it maps to, and hints from its properties.
package oracle.jbo.common;

import java.util.Map;

import oracle.jbo.LocaleContext;
import oracle.jbo.Variable;
import oracle.jbo.mom.PersistableDefObject;

public class VariableImpl extends PersistableDefObject implements Variable {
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

    public byte getAttributeKind() {
        return 0;
    }

    public boolean isDiscrColumn() {
        return false;
    }

    public boolean isQueriable() {
        return false;
    }

    /**
     * Variables here hold text, which is compared as a number where it reads as one.
     */
    public Class getJavaType() {
        return String.class;
    }

    /**
     * Every variable here binds the same way, so its kind is not kept.
     */
    public void setVariableKind(String variableKind) {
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
