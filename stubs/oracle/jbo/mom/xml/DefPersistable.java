// Plain stand-in for the framework's contract of a definition written to XML.
package oracle.jbo.mom.xml;

import java.util.Map;

public interface DefPersistable {
    String getDefXMLElementTag();

    String getDefXMLNameSpace();

    void writeContents(DefWriter jos);

    void writeChildren(DefWriter jos);

    Map getProperties();

    boolean isDirty();

    void setDirty(boolean dirty);
}
