// Plain stand-in for the framework's attribute validation exception: the object and attribute that failed.
package oracle.jbo;

public class AttrValException extends JboException {
    public AttrValException(int objType, Class resBundleClass, String errorCode, String objName, String attrName) {
        super(resBundleClass, errorCode, new Object[] { objName, attrName });
    }

    /**
     * Here no entity attribute stands behind a view attribute to map the error to.
     */
    public void setNeedsEntityToVOMapping(boolean needsMapping) {
    }
}
