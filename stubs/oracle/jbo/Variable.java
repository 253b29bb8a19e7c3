// Plain stand-in for the framework's variable: a named value, that may stand for an attribute.
package oracle.jbo;

public interface Variable {
    String getName();

    String getTransientExpression();
}
