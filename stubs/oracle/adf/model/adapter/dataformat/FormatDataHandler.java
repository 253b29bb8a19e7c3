// Plain stand-in for the framework's data handler: turns a data stream into maps and lists.
package oracle.adf.model.adapter.dataformat;

import java.util.Map;

public interface FormatDataHandler {
    Object getResult(Map params, String returnType);
}
