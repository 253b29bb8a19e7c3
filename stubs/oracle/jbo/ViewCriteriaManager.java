// Plain stand-in for the framework's view criteria manager: a view object's criteria by name, and those it applies.
package oracle.jbo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ViewCriteriaManager {
    private final Map<String, ViewCriteria> mCriteria = new LinkedHashMap<String, ViewCriteria>();
    private final List<String> mApplied = new ArrayList<String>();

    public ViewCriteria getViewCriteria(String name) {
        return mCriteria.get(name);
    }

    public void putViewCriteria(String name, ViewCriteria vc) {
        mCriteria.put(name, vc);
    }

    /**
     * Keeps the criteria under its name and applies it, after those applied before.
     */
    public void applyViewCriteria(ViewCriteria vc) {
        putViewCriteria(vc.getName(), vc);
        mApplied.remove(vc.getName());
        mApplied.add(vc.getName());
    }

    /**
     * Null when none is applied.
     */
    public String[] getApplyViewCriteriaNames() {
        return mApplied.isEmpty() ? null : mApplied.toArray(new String[mApplied.size()]);
    }
}
