// Plain stand-in for the framework's list binding definition: a list of values from a view accessor, read from its settings map or copied.
package oracle.jbo.common;

import java.util.Map;

import oracle.jbo.server.MetaObjectManager;

public class ListBindingDef {
    private String mName;
    private String mListVOName;
    private String[] mAttrNames;
    private String[] mDerivedAttrNames;
    private String mPreferredCriteriaName;

    public ListBindingDef(MetaObjectManager mom, int kind) {
    }

    public ListBindingDef(ListBindingDef other) {
        mName = other.mName;
        mListVOName = other.mListVOName;
        mAttrNames = other.mAttrNames;
        mDerivedAttrNames = other.mDerivedAttrNames;
        mPreferredCriteriaName = other.mPreferredCriteriaName;
    }

    /**
     * Reads "Name", "ListVOName", "AttrNames", "DerivedAttrNames" and "PreferredCriteriaName";
     * nothing here lists the list's own attributes, so those are not kept.
     */
    public void init(Map settings) {
        mName = (String)settings.get("Name");
        mListVOName = (String)settings.get("ListVOName");
        mAttrNames = (String[])settings.get("AttrNames");
        mDerivedAttrNames = (String[])settings.get("DerivedAttrNames");
        mPreferredCriteriaName = (String)settings.get("PreferredCriteriaName");
    }

    public String[] getDerivedAttrNames() {
        return mDerivedAttrNames;
    }

    public String getPreferredCriteriaName() {
        return mPreferredCriteriaName;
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

}
