/*
 * Fills a data-control row from a bean object, and when the bean is a Map it also hands that map
 * to the row's REST entities. Each map entry whose key names one of the row's attributes is copied
 * into that attribute. The same entities receive the collection self link stored on the row. View
 * accessors used by list bindings are flagged as LOV accessors before the superclass builds their
 * iterator.
 */
package oracle.adf.model.rest;

import java.util.Map;
import java.util.Set;

import oracle.adf.model.bean.DCDataRow;
import oracle.adf.share.logging.ADFLogger;
import oracle.jbo.RowSetIterator;
import oracle.jbo.common.ListBindingDef;
import oracle.jbo.server.EntityImpl;
import oracle.jbo.server.ViewAccessorDef;

/**
 * An RestDCDataVORow represents a single rest dataobject.
 * This class provides the implementation to populate the data from the bean object.
 */
public class RestDCDataVORow extends DCDataRow {

    /**
     * Last value passed to setCollectionSelfLink. The same value is pushed to the row's REST
     * entities, so the row and its entities stay in step.
     */
    private String collectionSelfLink;

    private static final ADFLogger mLogger = RestDCUtils.getLogger();

    @Override
    public void initDataProvider(Object beanObject) {
        if (mLogger.isFiner ())
            mLogger.finer(RestDCDataVORow.class.getName(), "Initializing the data provider.");
        super.initDataProvider(beanObject);
        // Beans that are not a Map are handled only by the superclass initialisation.
        if (beanObject instanceof Map) {
            Map beanMap = (Map)beanObject;
            Set<Map.Entry> entrySet = beanMap.entrySet();
            for (Map.Entry entry : entrySet) {
                // Keys go through toString, so keys that are not strings can still match an
                // attribute name.
                String attributeName = entry.getKey().toString();
                Object value = entry.getValue();
                int attributeIndex = getAttributeIndexOf(attributeName);
                // A negative index means the row has no attribute of that name, and the entry is
                // skipped.
                if (attributeIndex >= 0)
                    populateAttribute(attributeIndex, value);
            }
            // Runs after the attributes are populated, and passes the whole map, including entries
            // that matched no attribute.
            setBeanObjectToEntity(beanMap);
        }
    }

    @Override
    protected RowSetIterator getListBindingRSI(ListBindingDef list) {
        // The flag is set on the accessor before delegating, because the superclass call builds
        // the iterator.
        ViewAccessorDef va = findViewAccessorDef(list.getListVOName());
        if (va != null)
            va.setProperty(RestDCDataVO.IS_LOV_ACCESSOR, true);
        return super.getListBindingRSI(list);
    }
    
    
    private void setBeanObjectToEntity(Map beanMap){
        EntityImpl[] eRows = getEntitiesInternal();
        // Entities that are not RestDCEntityImpl are left untouched.
        for (EntityImpl e: eRows){
            if (e instanceof RestDCEntityImpl ){
                ((RestDCEntityImpl)e).setDataBean(beanMap);
            }
        }
    }
    
    void setCollectionSelfLink (String selfLink){
        collectionSelfLink = selfLink;
        EntityImpl[] eRows = getEntitiesInternal();
        for (EntityImpl e: eRows){
            if (e instanceof RestDCEntityImpl ){
                ((RestDCEntityImpl)e).setCollectionSelfLink(selfLink);
            }
        }
    }

    String getCollectionSelfLink () {
        return collectionSelfLink;
    }
    

}
