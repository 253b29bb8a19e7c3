// Plain stand-in for the framework's criteria definition: its rows and conjunctions.
package oracle.binding.meta.criteria;

import java.util.List;
import java.util.Map;

import oracle.binding.meta.Definition;

public interface Criteria extends Definition {
    enum Conjunction { AND, OR }

    Object getProperty(String name);

    Map getProperties();

    List getRows();
}
