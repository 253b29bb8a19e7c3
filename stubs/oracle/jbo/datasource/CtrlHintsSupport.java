// Plain stand-in for the framework's contract of a data source that gives control hints for the attributes of its rows.
package oracle.jbo.datasource;

import java.util.Map;

import oracle.jbo.Row;

public interface CtrlHintsSupport {
    boolean isRowCtrlHintsSupported();

    /**
     * The hints of the row's attribute, by hint name.
     */
    Map getRowCtrlHints(Row row, String attrName);
}
