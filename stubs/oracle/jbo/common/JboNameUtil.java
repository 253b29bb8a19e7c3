// Plain stand-in for the framework's name rules: a valid name is a Java identifier; control types by tag.
package oracle.jbo.common;

import oracle.jbo.AttributeHints;

public class JboNameUtil {
    public static boolean isNameValid(String name) {
        if (name == null || name.isEmpty() || !Character.isJavaIdentifierStart(name.charAt(0))) {
            return false;
        }
        for (int i = 1; i < name.length(); i++) {
            if (!Character.isJavaIdentifierPart(name.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The control type of a hint: a control's tag, as "date", or its number; else the default.
     */
    public static int resolveControlType(String controlType) {
        for (AttributeHints.ControlType type : AttributeHints.ControlType.values()) {
            if (controlType.equals(type.getXmlTag())) {
                return type.getAttributeHint();
            }
        }
        try {
            return Integer.parseInt(controlType);
        } catch (NumberFormatException e) {
            return AttributeHints.CTLTYPE_DEFAULT;
        }
    }

    /**
     * The view accessor of a list's rows filtered by its preferred criteria, as "Depts_ByName".
     */
    public static String getPreferredViewAccessorName(String listVOName, String criteriaName) {
        return listVOName + "_" + criteriaName;
    }

    /**
     * Each character that can't be in a name becomes "_"; null stays null.
     */
    public static String stripToValidName(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder valid = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            valid.append(i == 0 ? (Character.isJavaIdentifierStart(c) ? c : '_') : (Character.isJavaIdentifierPart(c) ? c : '_'));
        }
        return valid.toString();
    }
}
