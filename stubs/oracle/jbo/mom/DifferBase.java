// Plain stand-in for the framework's differ of a definition's own values.
package oracle.jbo.mom;

public class DifferBase {
    /**
     * Each value that differs from the original is changed, as "changed p1/Variable"; without
     * original values, the definition is new and nothing is compared.
     */
    public static DifferDetails diffStringArray(DiffMergeable def, String[] names, String[] editValues, String[] orgValues,
                                                DifferDetails difDetails) {
        DifferDetails details = difDetails == null ? new DifferDetails() : difDetails;
        for (int i = 0; orgValues != null && i < names.length; i++) {
            String edit = i < editValues.length ? editValues[i] : null;
            String org = i < orgValues.length ? orgValues[i] : null;
            if (edit == null ? org != null : !edit.equals(org)) {
                details.add("changed", def.getName() + "/" + names[i]);
            }
        }
        return details;
    }
}
