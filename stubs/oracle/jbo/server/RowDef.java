// Plain stand-in for the framework's row definition: attributes with a primary key and named alternate keys, and its variables.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.jbo.AttributeDef;
import oracle.jbo.StructureDef;
import oracle.jbo.VariableManagerOwner;
import oracle.jbo.common.VariableManagerImpl;

public abstract class RowDef extends DefObject implements StructureDef, VariableManagerOwner {
    private final Map<String, String[]> mAltKeys = new LinkedHashMap<String, String[]>();
    private final VariableManagerImpl mVariableManager = new VariableManagerImpl();

    protected RowDef() {
    }

    protected RowDef(String name) {
        setName(name);
    }

    public abstract int getAttributeIndexOf(String name);

    public abstract AttributeDefImpl getAttributeDef(int index);

    public AttributeDef findAttributeDef(String name) {
        int index = getAttributeIndexOf(name);
        return index < 0 ? null : getAttributeDef(index);
    }

    public void addAltKey(String name, String[] attrNames) {
        mAltKeys.put(name, attrNames);
    }

    /**
     * The attributes of the named alternate key, or of the primary key for a null name; null
     * when there is no such key.
     */
    public AttributeDef[] getAltKeyAttrDefs(String keyName) {
        List<AttributeDef> attrs = new ArrayList<AttributeDef>();
        if (keyName == null) {
            for (AttributeDef attr : getAttributeDefs()) {
                if (attr.isPrimaryKey()) {
                    attrs.add(attr);
                }
            }
        } else if (mAltKeys.containsKey(keyName)) {
            for (String attrName : mAltKeys.get(keyName)) {
                attrs.add(findAttributeDef(attrName));
            }
        }
        return attrs.isEmpty() ? null : attrs.toArray(new AttributeDef[attrs.size()]);
    }

    public VariableManagerImpl ensureVariableManager() {
        return mVariableManager;
    }
}
