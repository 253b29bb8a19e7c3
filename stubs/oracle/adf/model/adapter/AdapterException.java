// Plain stand-in for the framework's adapter exception.
package oracle.adf.model.adapter;

import oracle.jbo.JboException;

public class AdapterException extends JboException {
    public AdapterException(Throwable cause) {
        super(cause);
    }

    public AdapterException(Class resBundleClass, String errorCode) {
        super(resBundleClass, errorCode, null);
    }

    public AdapterException setCause(Throwable cause) {
        initCause(cause);
        return this;
    }
}
