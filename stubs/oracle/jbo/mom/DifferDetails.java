// Plain stand-in for the framework's differ details: the differences found, each as "added", "removed" or "changed" and the path of what differs.
package oracle.jbo.mom;

import java.util.ArrayList;
import java.util.List;

public class DifferDetails {
    private final List<String> mDifferences = new ArrayList<String>();

    void add(String kind, String path) {
        mDifferences.add(kind + " " + path);
    }

    boolean isEmpty() {
        return mDifferences.isEmpty();
    }

    void addAll(DifferDetails other) {
        mDifferences.addAll(other.mDifferences);
    }

    public List<String> getDifferences() {
        return mDifferences;
    }
}
