package oracle.adf.model.rest;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.model.rest.describe.DescribeHandler;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.EntityImpl;
import oracle.jbo.server.TransactionEvent;

/**
 * The entity behind the rows of a REST data control. It keeps the resource's data and the self
 * link of its collection; on commit its DML joins the session's batch as a part that creates,
 * updates or deletes its resource, and it takes the data that the batch answers for that part.
 */
public class RestDCEntityImpl extends EntityImpl {

    private Map mDataBean;
    private String mCollectionSelfLink;
    private String mPartId;
    private int mOperation;

    void setDataBean(Map dataBean) {
        mDataBean = dataBean;
    }

    void setCollectionSelfLink(String selfLink) {
        mCollectionSelfLink = selfLink;
    }

    /**
     * Registers the entity under a new part id in the session's batch entity map, and the batch
     * URL: the collection's self link without its last segment, e.g. "http://host/hr" for
     * "http://host/hr/emps".
     */
    @Override
    protected void doDML(int operation, TransactionEvent e) {
        Hashtable userData = getDBTransaction().getSession().getUserData();
        Map entityMap = (Map)userData.get(RestDataControl.BATCH_ENTITY_MAP_KEY);
        // The first entity of a commit creates the map. LinkedHashMap keeps the order in which the
        // DML ran.
        if (entityMap == null) {
            entityMap = new LinkedHashMap();
            userData.put(RestDataControl.BATCH_ENTITY_MAP_KEY, entityMap);
        }
        mOperation = operation;
        // The id follows the map size, e.g. the third entity gets "part3". Ids stay distinct only
        // while entries are only added.
        mPartId = "part" + (entityMap.size() + 1);
        entityMap.put(mPartId, this);
        // Each entity overwrites the batch URL, so the stored value is the last entity's. The self
        // link must contain '/'.
        userData.put(RestDataControl.BATCH_URL_KEY,
                     mCollectionSelfLink.substring(0, mCollectionSelfLink.lastIndexOf('/')));
    }

    /**
     * The batch part: its id, the path of the collection for a create and of the resource's
     * canonical link otherwise, the operation and, but for a delete, the changed values.
     */
    Map getRequestPayloadMap() {
        Map part = new LinkedHashMap();
        part.put(DescribeHandler.ID, mPartId);
        if (mOperation == DML_INSERT) {
            // A create targets the collection, since the new resource has no canonical link yet.
            part.put("path", mCollectionSelfLink);
            part.put(DescribeHandler.OPERATION, DescribeHandler.OperationType.CREATION.toString());
        } else {
            part.put("path", getAttribute(DescribeHandler.CANONICAL));
            part.put(DescribeHandler.OPERATION, mOperation == DML_UPDATE ?
                                                DescribeHandler.OperationType.UPDATE.toString() :
                                                DescribeHandler.OperationType.DELETION.toString());
        }
        // Only changed attributes are sent. A delete sends no payload.
        if (mOperation != DML_DELETE) {
            Map payload = new LinkedHashMap();
            for (AttributeDefImpl attr : getEntityDef().getAttributeDefs()) {
                if (isAttributeChanged(attr.getIndex())) {
                    payload.put(attr.getName(), getAttribute(attr.getIndex()));
                }
            }
            part.put(DescribeHandler.PAYLOAD, payload);
        }
        return part;
    }

    /**
     * Takes the values of the resource that the batch answered: the first record of the
     * resource's list in the part's data.
     */
    void setDataMap(Map resourceMap) {
        // Only the first non-empty list among the values is taken. When there is none, nothing
        // changes.
        for (Object value : resourceMap.values()) {
            if (value instanceof List && !((List)value).isEmpty()) {
                Map record = (Map)((List)value).get(0);
                for (AttributeDefImpl attr : getEntityDef().getAttributeDefs()) {
                    if (record.containsKey(attr.getName())) {
                        // Only attributes that the record names are set. The others keep their
                        // values.
                        populateAttribute(attr.getIndex(), record.get(attr.getName()));
                    }
                }
                if (mDataBean != null) {
                    // The data bean takes the whole record, including keys that are not entity
                    // attributes.
                    mDataBean.putAll(record);
                }
                return;
            }
        }
    }
}
