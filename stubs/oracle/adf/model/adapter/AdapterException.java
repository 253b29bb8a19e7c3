// Plain stand-in for the framework's adapter exception.
package oracle.adf.model.adapter;

import oracle.jbo.JboException;

public class AdapterException extends JboException {
    public AdapterException(Throwable cause) {
        super(cause);
    }
}
