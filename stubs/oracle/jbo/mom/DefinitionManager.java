// Plain stand-in for the framework's definition manager, that keeps the definitions of a session.
package oracle.jbo.mom;

public interface DefinitionManager {
    Object findLoadedSessionObject(String fullName);
}
