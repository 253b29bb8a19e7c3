// Plain stand-in for the framework's supplier of the values that an expression's names stand for.
package oracle.jbo;

public interface ExprValueSupplier {
    Object getExprVarVal(String varName);
}
