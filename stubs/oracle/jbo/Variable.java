// Plain stand-in for the framework's variable: a named value, defined as an attribute is, that may stand for an attribute.
package oracle.jbo;

public interface Variable extends AttributeDef {
    String getTransientExpression();
}
