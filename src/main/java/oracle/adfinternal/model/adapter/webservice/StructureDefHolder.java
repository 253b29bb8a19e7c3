/*
 * A structure definition that fills itself from a parent definition on first use. The first call
 * to any of the four definition getters runs Utils.copyStructureDef(parent, this), and later calls
 * read this object's own containers. The data control definition is read from the parent on every
 * call, never copied.
 */
package oracle.adfinternal.model.adapter.webservice;

import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.binding.meta.DataControlDefinition;
import oracle.binding.meta.DefinitionContainer;

public class StructureDefHolder extends StructureDef {
    StructureDef mParentDef = null;
    /**
     * Set after the first copy so later getter calls do not copy again.
     */
    boolean _cloned = false;

    public StructureDefHolder(String fullName, StructureDef parentDef) {
        super(fullName);
        mParentDef = parentDef;
    }

    @Override
    public DefinitionContainer getAttributeDefinitions() {
        if (!_cloned) {
            Utils.copyStructureDef(mParentDef, this);
            _cloned = true;
        }
        return super.getAttributeDefinitions();
    }

    @Override
    public DefinitionContainer getOperationDefinitions() {
        if (!_cloned) {
            Utils.copyStructureDef(mParentDef, this);
            _cloned = true;
        }
        return super.getOperationDefinitions();
    }

    @Override
    public DefinitionContainer getAccessorDefinitions() {
        if (!_cloned) {
            Utils.copyStructureDef(mParentDef, this);
            _cloned = true;
        }
        return super.getAccessorDefinitions();
    }

    @Override
    public DefinitionContainer getCriteriaDefinitions() {
        if (!_cloned) {
            Utils.copyStructureDef(mParentDef, this);
            _cloned = true;
        }
        return super.getCriteriaDefinitions();
    }

    @Override
    public DataControlDefinition getDataControlDefinition() {
        return mParentDef.getDataControlDefinition();
    }


}
