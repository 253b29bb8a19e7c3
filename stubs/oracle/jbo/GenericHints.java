// Plain stand-in for the framework's hints that any definition has.
package oracle.jbo;

public interface GenericHints {
    String getLabel(LocaleContext localeContext);
}
