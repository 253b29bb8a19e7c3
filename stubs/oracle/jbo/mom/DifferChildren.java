// Plain stand-in for the framework's differ of a definition's children: matched by name, they are added, removed, or changed when their own diff finds something.
package oracle.jbo.mom;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DifferChildren {
    /**
     * A child without a name is known by the tag.
     */
    public static DifferDetails diffChildrenList(DiffMergeable docDef, DiffMergeable parent, String childTag,
                                                 List editChildren, List orgChildren, DifferDetails difDetails) {
        DifferDetails details = difDetails == null ? new DifferDetails() : difDetails;
        Map<String, DiffMergeable> edit = byName(editChildren, childTag);
        Map<String, DiffMergeable> org = byName(orgChildren, childTag);
        for (Map.Entry<String, DiffMergeable> child : edit.entrySet()) {
            String path = parent.getName() + "/" + child.getKey();
            DiffMergeable orgChild = org.get(child.getKey());
            if (orgChild == null) {
                details.add("added", path);
            } else {
                DifferDetails childDetails = child.getValue().diffContents(docDef, orgChild, new DifferDetails());
                childDetails = child.getValue().diffChildren(docDef, orgChild, childDetails);
                if (!childDetails.isEmpty()) {
                    details.addAll(childDetails);
                    details.add("changed", path);
                }
            }
        }
        for (String name : org.keySet()) {
            if (!edit.containsKey(name)) {
                details.add("removed", parent.getName() + "/" + name);
            }
        }
        return details;
    }

    private static Map<String, DiffMergeable> byName(List children, String childTag) {
        Map<String, DiffMergeable> named = new LinkedHashMap<String, DiffMergeable>();
        for (Object child : children == null ? List.of() : children) {
            DiffMergeable def = (DiffMergeable)child;
            named.put(def.getName() == null ? childTag : def.getName(), def);
        }
        return named;
    }
}
