/*
 * Copies the members of one structure definition into another: each attribute, accessor, operation
 * and criteria definition of the source is added to the target in turn, and then all of the
 * source's properties are merged in.
 */
package oracle.adfinternal.model.adapter.webservice;

import java.util.Iterator;

import oracle.adf.model.adapter.dataformat.AccessorDef;
import oracle.adf.model.adapter.dataformat.AttributeDef;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.binding.meta.OperationDefinition;
import oracle.binding.meta.criteria.Criteria;

/**
 * Helpers for structure definitions.
 */
public class Utils {

    /**
     * Adds the attributes, accessors, operations, criteria and properties of the source to the
     * target, which shares the source's definitions.
     */
    public static void copyStructureDef(StructureDef source, StructureDef target) {
        // Raw iterators with casts: every entry of each container must be of the cast type, or a
        // ClassCastException stops the copy part way and leaves the target partly filled.
        for (Iterator it = source.getAttributeDefinitions().iterator(); it.hasNext(); ) {
            target.addAttribute((AttributeDef)it.next());
        }
        for (Iterator it = source.getAccessorDefinitions().iterator(); it.hasNext(); ) {
            target.addAccessor((AccessorDef)it.next());
        }
        for (Iterator it = source.getOperationDefinitions().iterator(); it.hasNext(); ) {
            target.addMethod((OperationDefinition)it.next());
        }
        for (Iterator it = source.getCriteriaDefinitions().iterator(); it.hasNext(); ) {
            target.addCriteria((Criteria)it.next());
        }
        // putAll overwrites any target property that has the same key, so the source's value wins,
        // while properties that only the target has stay.
        target.getProperties().putAll(source.getProperties());
    }
}
