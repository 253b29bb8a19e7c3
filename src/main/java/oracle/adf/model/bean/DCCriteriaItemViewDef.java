/*
 * Defines how one view criteria item is shown as a row. A hidden, read-only RelativePath key and
 * the other attributes read the item's properties through "dataProvider." expressions. Three
 * accessors lead to row sets of operators, values and nested view criteria. Each accessor binds
 * the child's relativePath variable to this row's RelativePath, so child rows are filtered to this
 * item. The accessor names are the same constants DCCriteriaItemRowImpl compares to choose which
 * item property to return.
 */
package oracle.adf.model.bean;

import java.util.Map;

import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.ViewAttributeDefImpl;

public class DCCriteriaItemViewDef extends DCCriteriaBaseViewDef {
    public static final String VCI_DEF_NAME = "internal_vci_def";
    /**
     * An accessor name that DCCriteriaItemRowImpl does not match returns a null data provider, so
     * new accessors need a matching branch there.
     */
    public static final String CRITERIA_ITEM_OPERATORS_ACC = "operators";
    public static final String CRITERIA_ITEM_VALUES_ACC = "values";
    public static final String CRITERIA_ITEM_NESTED_CRITERIA_ACC = "nestedViewCriteria";

    /**
     * DCCriteriaItemRowImpl reads accessors from the ViewCriteriaItem. DCCriteriaItemVOImpl adds
     * and removes items in the owning criteria row.
     */
    public DCCriteriaItemViewDef() {
        super(VCI_DEF_NAME, DCCriteriaItemRowImpl.class, DCCriteriaItemVOImpl.class);
    }

    protected void addDCCriteriaViewAccessorDefs() {
        // Target definitions are named by full class name strings, so renaming one of those
        // classes means updating the string here.
        createDCCriteriaViewAccessorDef(CRITERIA_ITEM_OPERATORS_ACC,
                                        "oracle.adf.model.bean.DCCriteriaOperatorViewDef");
        createDCCriteriaViewAccessorDef(CRITERIA_ITEM_VALUES_ACC,
                                        "oracle.adf.model.bean.DCCriteriaValueViewDef");

        // Nested criteria use the same DCCriteriaViewDef that DCCriteriaRowViewDef uses for its
        // own nested accessor.
        createDCCriteriaViewAccessorDef(CRITERIA_ITEM_NESTED_CRITERIA_ACC,
                                        "oracle.adf.model.bean.DCCriteriaViewDef");

        getAttributeDefImpls();
    }

    /**
     * RelativePath is added first, as the key. Attributes given a null object type get no object
     * type set.
     */
    protected void addDCCriteriaViewAttributeDefs() {
        
        //key: the name relative to the root criteria
        createDCCriteriaKeyAttribute("RelativePath", "rootCriteriaRelativeName",
                                     String.class);
        
        //the item's name is exposed as Attribute
        createDCCriteriaViewAttribute("Attribute", "name", 
                                      String.class, String.class.getName(),
                                       AttributeDefImpl.UPDATEABLE);

        //ItemNum holds the item index
        createDCCriteriaViewAttribute("ItemNum", "itemNum", 
                                      String.class, String.class.getName(),
                                       AttributeDefImpl.READONLY);

        //the item's operator
        createDCCriteriaViewAttribute("Operator", "operator",
                                      String.class, String.class.getName(),
                                       AttributeDefImpl.UPDATEABLE);

        // Get conjunctionString
        createDCCriteriaViewAttribute("Conjunction", "conjunctionString",
                                      String.class, String.class.getName(),
                                       AttributeDefImpl.UPDATEABLE);

        // Get upperColumnsValue
        createDCCriteriaViewAttribute("UpperColumn", "upperColumnsValue",
                                      Boolean.class, Boolean.class.getName(),
                                                      AttributeDefImpl.UPDATEABLE);

        //removable
        createDCCriteriaViewAttribute("Removable", "removable",
                                      Boolean.class, Boolean.class.getName(),
                                      AttributeDefImpl.UPDATEABLE);

        //required
        createDCCriteriaViewAttribute("Required", "required",
                                      String.class, String.class.getName(),
                                      AttributeDefImpl.UPDATEABLE);

        //the rendered mode for this item
        createDCCriteriaViewAttribute("RenderedMode", "renderedMode",
                                      String.class, String.class.getName(),
                                      AttributeDefImpl.UPDATEABLE);

        //read only convenience attributes
        createDCCriteriaViewAttribute("Cardinality", "valueCardinality",
                                      Integer.class, null,
                                      AttributeDefImpl.READONLY);
        
        // The expression built from "operators" is replaced on the next line, so this attribute
        // reads dataProvider.operatorsMap and holds a Map.
        ViewAttributeDefImpl vad = createDCCriteriaViewAttribute("Operators", "operators",
                                                                 Map.class, null,
                                                                 AttributeDefImpl.READONLY);
        //read the operators as a map
        vad.setTransientExpression("dataProvider.operatorsMap");
        
        //get the value control type
        createDCCriteriaViewAttribute("ControlType", "controlType",
                                      int.class, null,
                                      AttributeDefImpl.READONLY);
        
        //get the value lov name
        createDCCriteriaViewAttribute("LOVName", "LOVName",
                                      String.class, null,
                                      AttributeDefImpl.READONLY);

        //get the item label
        createDCCriteriaViewAttribute("Label", "label",
                                      String.class, null,
                                      AttributeDefImpl.READONLY);

        //get the item data type
        createDCCriteriaViewAttribute("DataType", "dataType",
                                      String.class, null,
                                      AttributeDefImpl.READONLY);
    }

}
