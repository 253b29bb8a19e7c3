// Plain stand-in for the framework's validator base: a named validator that checks a value or the context of a change.
package oracle.jbo.rules;

public abstract class JboAbstractValidator {
    private String mName;

    public String getName() {
        return mName;
    }

    public abstract void validate(JboValidatorContext ctx);
}
