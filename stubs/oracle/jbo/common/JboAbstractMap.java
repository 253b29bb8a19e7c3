// Plain stand-in for the framework's map over a row, that a list accessor answers as its current row.
package oracle.jbo.common;

import java.util.AbstractMap;

public abstract class JboAbstractMap extends AbstractMap {
}
