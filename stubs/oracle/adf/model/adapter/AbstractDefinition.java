// Plain stand-in for the framework's adapter data control definition: the name, adapter context and caching mode that the framework gives it when it loads it.
package oracle.adf.model.adapter;

import java.util.Map;

import oracle.binding.DataControl;
import oracle.binding.meta.DataControlDefinition;
import oracle.binding.meta.StructureDefinition;

import org.w3c.dom.Node;

public abstract class AbstractDefinition implements DataControlDefinition {
    private String mName;
    private AdapterContext mAdapterContext;
    private int mCachingMode;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * Definitions here are not in packages: the full name is the name.
     */
    public String getFullName() {
        return mName;
    }

    public AdapterContext getAdapterContext() {
        return mAdapterContext;
    }

    public void setAdapterContext(AdapterContext adapterContext) {
        mAdapterContext = adapterContext;
    }

    public int getCachingMode() {
        return mCachingMode;
    }

    public void setCachingMode(int cachingMode) {
        mCachingMode = cachingMode;
    }

    /**
     * The root structure is named after the data control.
     */
    protected String getRootStructureName() {
        return getName();
    }

    public abstract DataControl createDataControl();

    public abstract Node getMetadata();

    public abstract void loadFromMetadata(Node node, Map params);

    public abstract StructureDefinition getStructure();
}
