// Plain stand-in for the framework's list binding definition: a list of values from a view accessor, read from its settings map.
package oracle.jbo.common;

import java.util.Map;

import oracle.jbo.server.MetaObjectManager;

public class ListBindingDef {
    private String mName;
    private String mListVOName;
    private String[] mAttrNames;
    private String[] mListAttrNames;
    private String[] mListDisplayAttrNames;

    public ListBindingDef(MetaObjectManager mom, int kind) {
    }

    /**
     * Reads "Name", "ListVOName", "AttrNames", "ListAttrNames" and "ListDisplayAttrNames".
     */
    public void init(Map settings) {
        mName = (String)settings.get("Name");
        mListVOName = (String)settings.get("ListVOName");
        mAttrNames = (String[])settings.get("AttrNames");
        mListAttrNames = (String[])settings.get("ListAttrNames");
        mListDisplayAttrNames = (String[])settings.get("ListDisplayAttrNames");
    }

    public String getName() {
        return mName;
    }

    public String getListVOName() {
        return mListVOName;
    }

    public String[] getAttrNames() {
        return mAttrNames;
    }

    public String[] getListAttrNames() {
        return mListAttrNames;
    }

    public String[] getListDisplayAttrNames() {
        return mListDisplayAttrNames;
    }
}
