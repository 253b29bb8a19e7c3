/*
 * Declares an attribute's presentation hints: string keys for hints in two naming styles, numeric
 * and string control-type codes, and getters that implementations answer. ControlType ties each
 * numeric code to an XML tag and a DC property name, and maps a code, or the code read from an
 * AttributeHints, back to a constant. Every field is a constant, and each method declared here
 * except getLOVName takes a LocaleContext.
 */
package oracle.jbo;

import oracle.adf.share.security.AllowUntrustedScriptAccess;
import oracle.jbo.format.Formatter;

/**
 * The annotation names eleven of the methods below. Others, such as getPayloadHint, getCompOpers
 * and getLOVName, are not in its list.
 */
@AllowUntrustedScriptAccess(methodNames =
	{
	        "getDisplayHint","getControlType","getDisplayWidth","getDisplayHeight","getHint",
	        "getFormattedAttribute","getFormat","getFormatter","getFormatterClassName",
	        "getLocaleName","parseFormattedAttribute"
	})
public interface AttributeHints extends GenericHints {
    // Lower-camel hint keys. The ATTRIBUTE_ keys further down use upper-case names, so the two
    // sets differ; TimeZoneID is the only key both sets spell the same way.
    public static final String HINT_NAME_LABEL = "label";
    public static final String HINT_NAME_LABEL_PLURAL = "labelPlural";
    public static final String HINT_NAME_FORMAT = "format";
    public static final String HINT_NAME_TOOLTIP = "tooltip";
    public static final String HINT_NAME_DISPLAY_HINT = "displayHint";
    public static final String HINT_NAME_DISPLAY_HEIGHT = "displayHeight";
    public static final String HINT_NAME_DISPLAY_WIDTH = "displayWidth";
    public static final String HINT_NAME_MANDATORY = "mandatory";
    public static final String HINT_NAME_UPDATEABLE = "updateable";

    public static final String HINT_NAME_CTL_TYPE = "controlType";
    public static final String HINT_NAME_AUTOSUBMIT = "autoSubmit";
    public static final String HINT_NAME_PAYLOAD_HINT = "payloadHint";
    public static final String HINT_NAME_DESCRIPTION = "description";
    public static final String HINT_NAME_LOVNAME = "lovName";
    public static final String HINT_NAME_FIELD_ORDER = "fieldOrder";
    public static final String HINT_NAME_CATEGORY = "category";
    public static final String HINT_NAME_MIN_VALUE = "minValue";
    public static final String HINT_NAME_MAX_VALUE = "maxValue";

    public static final String HINT_NAME_SECRET = "secret";
    // This key, TimeZoneID and ParamType start with a capital letter, unlike the other HINT_NAME_
    // values.
    public static final String HINT_NAME_WATERMARK = "Watermark";
    public static final String HINT_NAME_MIN_LENGTH = "minLength";
    public static final String HINT_NAME_MAX_LENGTH = "maxLength";
    public static final String HINT_NAME_TIMEZONEID = "TimeZoneID";
    public static final String HINT_NAME_PARAM_TYPE = "ParamType";
    
    // Attribute related hints   
    public static final String ATTRIBUTE_LABEL = "LABEL";
    public static final String ATTRIBUTE_LABEL_PLURAL = "LABEL_PLURAL";
    public static final String ATTRIBUTE_TOOLTIP = "TOOLTIP";
    public static final String ATTRIBUTE_DEFINITION_STATE = "DEFINITION_STATE";
    public static final String ATTRIBUTE_DISPLAY_HINT = "DISPLAYHINT";
    public static final String ATTRIBUTE_CTL_TYPE = "CONTROLTYPE";
    public static final String ATTRIBUTE_CTL_DISPLAYWIDTH = "DISPLAYWIDTH";
    public static final String ATTRIBUTE_CTL_DISPLAYHEIGHT = "DISPLAYHEIGHT";
    public static final String ATTRIBUTE_CTL_FORMTYPE = "FORMTYPE";    
    public static final String ATTRIBUTE_BINDEDITOR_LABEL = "BINDEDITORLABEL";    
    public static final String ATTRIBUTE_AUTOSUBMIT = "AUTOSUBMIT";    
    public static final String ATTRIBUTE_TIMEZONE_ID = "TimeZoneID";    
    public static final String ATTRIBUTE_LOVNAME = "LOVNAME";    
    public static final String ATTRIBUTE_PAYLOAD_HINT = "PAYLOADHINT";
    public static final String ATTRIBUTE_CTL_FIELD_ORDER = "FIELDORDER";    
    public static final String ATTRIBUTE_CTL_CATEGORY = "CATEGORY";    

    // Numeric codes returned by getControlType. The values run from 100 to 115, leaving out 102
    // and 104, and each is distinct, so ControlType.getControlType finds at most one match.
    public static final int CTLTYPE_DEFAULT= 100;
    public static final int CTLTYPE_EDIT= 101;
    public static final int CTLTYPE_DATE= 103;
    public static final int CTLTYPE_TOGGLE= 106;
    public static final int CTLTYPE_IMAGE= 107;
    public static final int CTLTYPE_LOV= 108;
    // LIST is 105 although it is declared after 108; only the values matter, not the order of the
    // fields.
    public static final int CTLTYPE_LIST= 105;
    public static final int CTLTYPE_COMBO= 109;
    public static final int CTLTYPE_CHECKBOX= 110;
    public static final int CTLTYPE_RADIOGRP= 111;
    public static final int CTLTYPE_NUMEDIT= 112;
    public static final int CTLTYPE_COMBOLOV= 113;
    public static final int CTLTYPE_LISTBOX= 114;
    public static final int CTLTYPE_DELIMITEDIDS_CHOICE = 115;    
    
    // XML tags that ControlType pairs with the codes above; TOGGLE has none and carries null. Note
    // that "choice" pairs with LIST, while "list" pairs with LISTBOX.
    public static final String CTL_DEFAULT= "default";
    public static final String CTL_EDIT= "edit";
    public static final String CTL_DATE= "date";
    public static final String CTL_IMAGE= "image";
    public static final String CTL_INPUT_TEXT_LOV= "input_text_lov";
    public static final String CTL_CHOICE_LIST= "choice";
    public static final String CTL_COMBO_BOX= "combo";
    public static final String CTL_CHECK_BOX= "check_box";
    public static final String CTL_RADIO_GROUP= "radio";
    public static final String CTL_NUMBER_EDIT= "number_edit";
    public static final String CTL_COMBO_BOX_LOV= "combo_lov";
    public static final String CTL_LIST_BOX= "list";
    public static final String CTL_DELIMITEDIDS_CHOICE= "delimited_ids_choice";
        
    // The display and payload hide values are both "Hide", so the string alone does not tell which
    // hint it came from.
    public static final String ATTRIBUTE_DISPLAY_HINT_DISPLAY = "Display";
    public static final String ATTRIBUTE_DISPLAY_HINT_HIDE = "Hide";
    public static final String ATTRIBUTE_PAYLOAD_HINT_HIDE = "Hide";    
    public static final String ATTRIBUTE_PAYLOAD_HINT_SHOW = "Show";    
    public static final String ATTRIBUTE_FORM_TYPE_SHORT = "Summary";
    public static final String ATTRIBUTE_FORM_TYPE_DETAIL = "Detail";

    // Control type with its hint value, XML tag and property name
    public enum ControlType {
        /**
         * Each constant holds a code, an XML tag and a property name taken from the PNAME_ fields
         * declared further down. DEFAULT, DATE, IMAGE and NUMEDIT have no property name.
         */
        DEFAULT(CTLTYPE_DEFAULT, CTL_DEFAULT, null),
        EDIT(CTLTYPE_EDIT, CTL_EDIT, PNAME_TextField),
        DATE(CTLTYPE_DATE, CTL_DATE, null),
        /**
         * TOGGLE has no XML tag and shares the button property name with CHECKBOX.
         */
        TOGGLE(CTLTYPE_TOGGLE, null, PNAME_Button),
        IMAGE(CTLTYPE_IMAGE, CTL_IMAGE, null),
        LOV(CTLTYPE_LOV, CTL_INPUT_TEXT_LOV, PNAME_LovButton),
        /**
         * LIST, COMBO and DELIMITEDIDS_COMBO all use the combo-box property name, so getSubType
         * alone cannot tell them apart.
         */
        LIST(CTLTYPE_LIST, CTL_CHOICE_LIST, PNAME_ComboBox),
        COMBO(CTLTYPE_COMBO, CTL_COMBO_BOX, PNAME_ComboBox),
        CHECKBOX(CTLTYPE_CHECKBOX, CTL_CHECK_BOX, PNAME_Button),
        RADIOGRP(CTLTYPE_RADIOGRP, CTL_RADIO_GROUP, PNAME_ButtonGroup),
        NUMEDIT(CTLTYPE_NUMEDIT, CTL_NUMBER_EDIT, null),
        COMBOLOV(CTLTYPE_COMBOLOV, CTL_COMBO_BOX_LOV, PNAME_ComboBoxLovEdit),
        LISTBOX(CTLTYPE_LISTBOX, CTL_LIST_BOX, PNAME_EnumList),
        DELIMITEDIDS_COMBO(CTLTYPE_DELIMITEDIDS_CHOICE, CTL_DELIMITEDIDS_CHOICE, PNAME_ComboBox);


        /**
         * Set only by the constructor; the enum offers getters and no setters.
         */
        private int attributeHint;
        private String xmlTag;
        private String subType;

        ControlType(final int attributeHint, final String xmlTag, final String subType) {
            this.attributeHint = attributeHint;
            this.xmlTag = xmlTag;
            this.subType = subType;
        }

        public int getAttributeHint() {
            return attributeHint;
        }

        public String getSubType() {
            return subType;
        }

        public String getXmlTag() {
            return xmlTag;
        }

        /**
         * Scans values() in declaration order and returns the constant with this code. It returns
         * null when none matches, for example 102 or 104.
         */
        public static ControlType getControlType(int attributeHint) {
            for (ControlType ctlType : ControlType.values()) {
                if (ctlType.attributeHint == attributeHint) {
                    return ctlType;
                }
            }
            return null;
        }

        /**
         * Reads the code for the given locale and maps it as above, so an unknown code yields
         * null; attributeHints must not be null.
         */
        public static ControlType getControlType(AttributeHints attributeHints, LocaleContext locale) {
            return getControlType(attributeHints.getControlType(locale));
        }

    }

    // Format hint value for a formatter.
    public static final String FMT_FORMATTER = "FMT_FORMATTER";
    
    // Format hint value for a format.
    public static final String FMT_FORMAT = "FMT_FORMAT";
    

    // PNAME_TextField property name
    public static final String PNAME_TextField = "DCTextField"; 
    // PNAME_Button property name
    public static final String PNAME_Button = "DCButton"; 
    // PNAME_LovButton property name
    public static final String PNAME_LovButton = "DCLovButton"; 
    // PNAME_ComboBox property name
    public static final String PNAME_ComboBox = "DCComboBox"; 
      // PNAME_ComboBoxLovEdit property name
    public static final String PNAME_ComboBoxLovEdit = "DCComboBoxLovEdit";     
    // PNAME_ButtonGroup property name
    public static final String PNAME_ButtonGroup = "DCButtonGroup"; 
    // PNAME_EnumList property name
    public static final String PNAME_EnumList = "DCEnumList"; 

    // PROPERTY NAME
    public static final String PNAME_ROWNUMATTR = "_ROWNUM___ATTR_";

    // PNAME_ENSURE_KEY_ATTR property name
    public static final String PNAME_ENSURE_KEY_ATTR = "PNAME_ENSURE_KEY_ATTR"; 

    // PNAME_SOURCENAME_ACCESSOR property name
    public static final String PNAME_SOURCENAME_ACCESSOR = "PNAME_SOURCENAME_ACCESSOR"; 
       // PNAME_SOURCENAME_ATTR property name
    public static final String PNAME_SOURCENAME_ATTR = "PNAME_SOURCENAME_ATTR";       
    
    /**
     * Gets the attribute-specific display hint.
     */    
    public String getDisplayHint(LocaleContext localeContext);

    /**
     * Gets the attribute-specific payload hint.
     */    
    public String getPayloadHint(LocaleContext localeContext);
    
    /**
     * Gets the desired control type for an attribute.
     * @return one of the CTLTYPE_ constants
     */    
    public int getControlType(LocaleContext localeContext);
    
    /**
     * Gets the default width for an attribute's display.
     */    
    public int getDisplayWidth(LocaleContext localeContext);
    
    /**
     * Gets the default height for an attribute's display.
     */    
    public int getDisplayHeight(LocaleContext localeContext);

    public String getHint(LocaleContext localeContext, String aAttributeTag);
    public boolean hasFormatInformation(LocaleContext localeContext);
    public String getFormattedAttribute( AttributeList attributeValues, LocaleContext localeContext);
    public Object parseFormattedAttribute(String formattedValue, LocaleContext localeContext);
    public boolean displayInShortForm(LocaleContext localeContext);

    /**
     * Gets the attribute-specific format string. 
     * 
     * @see #getFormatter
     */    
    public String getFormat(LocaleContext localeContext);
    
    public Formatter getFormatter(LocaleContext localeContext);
    public String getFormatterClassName(LocaleContext localeContext);  
    public String getLocaleName(LocaleContext localeContext, String localeFamily);  
    public String[][] getCompOpers(LocaleContext localeContext);  
    public boolean isAutoSubmit(LocaleContext localeContext);
    public double getFieldOrder(LocaleContext localeContext);
    public String getCategory(LocaleContext localeContext);
    public String getLOVName();

}
