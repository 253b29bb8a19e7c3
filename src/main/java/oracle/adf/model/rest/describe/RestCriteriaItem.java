/*
 * A simple criteria item belonging to a RestCriteriaRow that keeps only a name and a conjunction,
 * AND unless changed. It reports no attribute and no supported operators or property values, and
 * validate and setProperty do nothing.
 */
package oracle.adf.model.rest.describe;

import java.util.Collections;
import java.util.List;

import oracle.adf.model.bc4j.meta.AbstractNamedDefinition;
import oracle.binding.meta.AttributeDefinition;
import oracle.binding.meta.criteria.Criteria;
import oracle.binding.meta.criteria.Item;
import oracle.binding.meta.criteria.SimpleItem;

class RestCriteriaItem extends AbstractNamedDefinition implements SimpleItem {

    private RestCriteriaRow mParentRow;
    private String mName;
    /**
     * Starts as AND, so an item joins its neighbours with AND until setConjunction is called.
     */
    private Criteria.Conjunction mConjunction = Criteria.Conjunction.AND;
    
    public RestCriteriaItem(RestCriteriaRow parentRow) {
        super();
        mParentRow = parentRow;
    }

    /**
     * Always reports definition type 0.
     */
    public int getDefinitionType() {
        return 0;
    }

    public AttributeDefinition getAttribute() {
        return null;
    }

    /**
     * Stores any name, including null, without checking it, even though IllegalArgumentException
     * is declared.
     */
    public void setName(String name) throws IllegalArgumentException {
        mName = name;
    }
    
    public String getName() {
        return mName;
    }

    /**
     * Returns an empty immutable list, so callers must not add operators to it.
     */
    public List getSupportedOperators() {
        return Collections.emptyList();
    }

    public List getSupportedSubSelectOperators() {
        return Collections.emptyList();
    }

    public Item.ItemType getItemType() {
        return Item.ItemType.SIMPLE;
    }

    public Criteria.Conjunction getConjunction() {
        return mConjunction;
    }

    public void setConjunction(Criteria.Conjunction conjunction) {
        mConjunction = conjunction;
    }

    public List getPropertyListOfValues(String propertyName) {
        return Collections.emptyList();
    }
    
    public void validate() throws IllegalArgumentException {
    }

    @Override
    public void setProperty(String name, String value) {
    }

}
