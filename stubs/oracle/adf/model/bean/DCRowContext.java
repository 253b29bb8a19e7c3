// Plain stand-in for the framework's bean row context: a row's data, its type and structure, its container and index, and its master's data.
package oracle.adf.model.bean;

import oracle.adf.model.generic.StructureDefImpl;
import oracle.binding.RowContext;

public class DCRowContext implements RowContext {
    private final Object mRowDataProvider;
    private final StructureDefImpl mStructureDef;
    private final Object mMasterRowDataProvider;
    private final Object mRowDataContainer;
    private final int mCurrentRowIndex;

    public DCRowContext(Object rowDataProvider, StructureDefImpl structureDef, Object masterRowDataProvider,
                        Object rowDataContainer, int currentRowIndex) {
        mRowDataProvider = rowDataProvider;
        mStructureDef = structureDef;
        mMasterRowDataProvider = masterRowDataProvider;
        mRowDataContainer = rowDataContainer;
        mCurrentRowIndex = currentRowIndex;
    }

    public Object getRowDataProvider() {
        return mRowDataProvider;
    }

    /**
     * The full name of the row's structure.
     */
    public String getRowDataProviderType() {
        return mStructureDef == null ? null : mStructureDef.getDefFullName();
    }

    public StructureDefImpl getStructureDef() {
        return mStructureDef;
    }

    public Object getMasterRowDataProvider() {
        return mMasterRowDataProvider;
    }

    public Object getRowDataContainer() {
        return mRowDataContainer;
    }

    public int getCurrentRowIndex() {
        return mCurrentRowIndex;
    }
}
