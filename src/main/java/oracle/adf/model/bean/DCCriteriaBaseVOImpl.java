/*
 * Base view object for the criteria views. When an accessor row set is made from a master row, it
 * gives the child view object an accessor collection adapter on first use. It then registers the
 * master row with that adapter and records the child's name on the master view object. Removing
 * this view object also removes each recorded child view object that still exists.
 */
package oracle.adf.model.bean;

import java.util.HashSet;

import oracle.jbo.ApplicationModule;
import oracle.jbo.Row;
import oracle.jbo.server.ViewAccessorDef;
import oracle.jbo.server.ViewObjectImpl;
import oracle.jbo.server.ViewRowSetImpl;

public class DCCriteriaBaseVOImpl extends DCDataVO {
    public DCCriteriaBaseVOImpl() {
        super();
    }

    protected ViewRowSetImpl createViewAccessorRS(ViewAccessorDef accessorDef, Row masterRow,
                                                  Object[] boundParams, boolean addRSToMasterRow) {
        ViewRowSetImpl rs =
            super.createViewAccessorRS(accessorDef, masterRow, boundParams, addRSToMasterRow);

        final DCDataVO vo = (DCDataVO)rs.getViewObject();

        // The adapter and the relativePath where variable are set up only once for each child view
        // object. Later row sets reuse them.
        if (vo.myIterator == null) {
            vo.initIteratorAdapter(new DCVCAccessorCollectionAdapter(accessorDef.getName()),
                                   ((DCDataVO)((DCDataRow)masterRow).getViewObject()).getDataControl());

            //the accessor rows are filtered by a where clause bind variable named relativePath
            vo.getVariableManager().addVariable("relativePath").setVariableKind("where");
        }

        // Registering each master row lets the criteria row and item view objects find it again by
        // its RelativePath key.
        if (vo.myIterator instanceof DCVCAccessorCollectionAdapter) {
            ((DCVCAccessorCollectionAdapter)vo.myIterator).addMasterRow((DCDataRow)masterRow);
        }

        // The master row must belong to a criteria view object, or this cast throws
        // ClassCastException.
        DCCriteriaBaseVOImpl masterVO = ((DCCriteriaBaseVOImpl)((DCDataRow)masterRow).getViewObject());
        masterVO.addAccessorVOName(vo.getName());

        return rs;
    }

    /**
     * Returns the full view definition name (package + name).
     */
    public java.lang.String getBeanClassName() {
        return getViewDef().getDefFullName();
    }

    void addAccessorVOName(String voName) {
        mAccessorVONames.add(voName);
    }

    public void remove() {
        // The application module is read before super.remove() so the child lookups below still
        // have it.
        ApplicationModule am = getApplicationModule();
        super.remove();
        //remove the accessor vos after this vo is removed
        for (String voName : mAccessorVONames) {
            ViewObjectImpl vo = (ViewObjectImpl)am.findViewObject(voName);
            // Names that are no longer found, or whose view object is already dead, are skipped,
            // so an earlier removal doesn't fail here.
            if (null != vo && !vo.isDead()) {
                vo.remove();
            }
        }
    }

    protected boolean isCriteriaVO() {
        return true;
    }

    /**
     * A set, so making the same accessor many times records its name only once.
     */
    private HashSet<String> mAccessorVONames = new HashSet<String>();
}
