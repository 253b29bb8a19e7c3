// Plain stand-in for the framework's application module: its view objects, transaction and session.
package oracle.jbo;

public interface ApplicationModule {
    ViewObject findViewObject(String name);

    Transaction getTransaction();

    Session getSession();
}
