// Plain stand-in for the framework's format helper: builds a data control method from a structure handler, and the structure of a collection's standard operations.
package oracle.adf.model.adapter.dataformat;

import java.util.Iterator;

import oracle.adf.model.utils.StandardOperationDef;
import oracle.binding.meta.DefinitionContext;
import oracle.binding.meta.StructureDefinition;

public class FormatHelper {
    private static final String[] COLLECTION_OPERATIONS = { "Execute", "First", "Previous", "Next", "Last" };

    /**
     * A structure named after the collection's, holding the standard navigation operations.
     */
    public static StructureDef createStandardCollectionOpStructure(StructureDefinition def) {
        StructureDef ops = new StructureDef(def.getFullName() + "_collection");
        for (String name : COLLECTION_OPERATIONS) {
            StandardOperationDef op = new StandardOperationDef(name);
            op.setParent(ops);
            ops.addMethod(op);
        }
        return ops;
    }

    public static StructureHelper getStructureHelper(FormatStructureHandler handler) {
        return new StructureHelper(handler);
    }

    public static class StructureHelper {
        private final FormatStructureHandler mHandler;

        StructureHelper(FormatStructureHandler handler) {
            mHandler = handler;
        }

        /**
         * A method of the parent structure returning what the handler describes: its single root
         * accessor, or else an accessor over the whole described structure.
         */
        public MethodDef getRootMethod(StructureDef parent, boolean isCollection, DefinitionContext ctx,
                                       String methodName, boolean ensureStructureV2) {
            StructureDef described = (StructureDef)mHandler.getStructure(parent.getFullName() + "_" + methodName, ctx);
            MethodDef method = new MethodDef(methodName, parent);
            Iterator accessors = described.getAccessorDefinitions().iterator();
            AccessorDef single = accessors.hasNext() ? (AccessorDef)accessors.next() : null;
            if (single != null && !accessors.hasNext() && described.getAttributeDefinitions().isEmpty()) {
                method.setReturnType(single);
            } else {
                method.setReturnType(new AccessorDef(methodName, parent, described, isCollection));
            }
            return method;
        }
    }
}
