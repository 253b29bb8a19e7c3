/*
 * Serves as the view object for criteria value rows. Accessor row sets it creates run in the
 * application module of the view object that owns the row's view criteria. List binding
 * definitions are looked up on that view object and then on subclass definitions of its criteria
 * rows. Dynamic attributes added for LOV attribute names are wired to SearchValue or to the
 * criteria row. DCCriteriaValueRowImpl calls addViewAccessorDef and createDynamicAttribute while
 * preparing a list binding.
 */
package oracle.adf.model.bean;

import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeHints;
import oracle.jbo.Row;
import oracle.jbo.StructureDef;
import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewCriteriaItem;
import oracle.jbo.ViewCriteriaItemValue;
import oracle.jbo.ViewCriteriaRow;
import oracle.jbo.ViewObject;
import oracle.jbo.common.ListBindingDef;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.ListBindingDefImpl;
import oracle.jbo.server.ServerViewObjectSubclassDef;
import oracle.jbo.server.ViewAccessorDef;
import oracle.jbo.server.ViewAttributeDefImpl;
import oracle.jbo.server.ViewRowSetImpl;

/**
 * Custom VO implementation for ADF Model Canonical VCItemValue VO (internal_vcival_def).
 * Provides custom runtime behavior for view accessor row sets, list binding
 * lookup and dynamic attributes.
 */
public class DCCriteriaValueVOImpl extends DCCriteriaBaseVOImpl
{
  protected AttributeDefImpl addViewAccessorDef(ViewAccessorDef vaDef)
  {
    return super.addViewAccessorDef(vaDef);
  }

  protected ViewRowSetImpl createViewAccessorRS(ViewAccessorDef accessorDef,
                                                Row masterRow, Object[] values,
                                                boolean addRSToMasterRow)
  {
    ViewRowSetImpl rs = super.createViewAccessorRS(accessorDef, masterRow,
                                                   values, addRSToMasterRow);
    DCDataVO vo = (DCDataVO) rs.getViewObject();
    
    // Use the application module of the parent view criteria's VO
    // for the view accessor
    ViewObject voObj = null;
    // The master row's data provider is taken as a ViewCriteriaItem. Item holders defer to the
    // parent criteria's view object.
    ViewCriteriaItem vcItem = (ViewCriteriaItem)((DCDataRow)masterRow).getDataProvider();
    ViewCriteria vc = vcItem.getViewCriteria();
    if (vc.isItemHolder())
    {
      voObj = vc.getParentViewCriteria().getViewObject();
    }
    else
    {
      voObj = vc.getViewObject();
    }
    // Queries of the accessor row set then run in the application module of the view object that
    // owns the criteria.
    vo.setViewAccessorAM(voObj.getApplicationModule());

    return rs;
  }

  /**
   * The view object's own definition wins and is returned as a new ListBindingDef built from it.
   * Otherwise the first criteria row whose structure is a ServerViewObjectSubclassDef defining the
   * name supplies it as found. With no view criteria or view object, null is returned.
   */
  public ListBindingDef lookupListBindingDef(Row r, String lbName)
  {
    ListBindingDef lbDef = null;
    ViewCriteriaItemValue vcItemValue = (ViewCriteriaItemValue) ((DCDataRow)r).getDataProvider();
    ViewCriteria vc = vcItemValue.getViewCriteriaItem().getViewCriteria();
    if (vc != null)
    {
      ViewObject vo = vc.getViewObject();
      // Falls back to getViewObject(true) when the plain call yields no view object.
      if (vo == null)
        vo = vc.getViewObject(true);
      if (vo != null)
      {
        ListBindingDef clbDef = vo.lookupListBindingDef(lbName);
        if (clbDef == null)
        {
          for (int i = 0; i < vc.size(); i++)
          {
            Object vcObj = vc.get(i);
            if (vcObj instanceof ViewCriteriaRow)
            {
                ViewCriteriaRow vcRow = (ViewCriteriaRow)vcObj;
                StructureDef sDef = vcRow.getStructureDef();
                if (sDef instanceof ServerViewObjectSubclassDef)
                {
                lbDef = (ListBindingDefImpl) ((ServerViewObjectSubclassDef)sDef).lookupListBindingDef(lbName);
                }
                if (lbDef != null)
                  return lbDef;
            }
            
          }
        }
        else
          lbDef = new ListBindingDef(clbDef);
      }
    }
    return lbDef;
  }

  /**
   * The item's own name becomes a DCVCSubstAttrDef that is stored through SearchValue and reuses
   * the item's attribute definition. The name of another item in the same criteria row becomes a
   * plain dynamic attribute. Both are flagged delegateToVCrow and hidden, so
   * DCCriteriaValueRowImpl.setAttribute also writes them to the criteria row. Any other name gets
   * an undelegated attribute. For item "DeptId" with list attributes "DeptId" and "LocId", DeptId
   * maps onto SearchValue, while LocId delegates only if LocId is an item of that row.
   */
  protected void createDynamicAttribute(ViewCriteriaItem vcItem, String attrName)
  {
    AttributeDef attrDef = vcItem.getViewCriteriaRow().getStructureDef().lookupAttributeDef(attrName);
    if (vcItem.getName().equals(attrName))
    {
      DCVCSubstAttrDef dynAttr= 
        (DCVCSubstAttrDef) addDynamicAttributeWithTypeInternal(attrName,
        attrDef.getJavaType().getName(), DCCriteriaValueViewDef.VCIVAL_ATTR_VALUE_NAME, 
        DCVCSubstAttrDef.class.getName());
      
      dynAttr.setExistingDef(attrDef);
    
      dynAttr.setProperty("delegateToVCrow","true");
      dynAttr.setProperty(AttributeHints.ATTRIBUTE_DISPLAY_HINT,AttributeHints.ATTRIBUTE_DISPLAY_HINT_HIDE);
    }
    else
    {
      ViewCriteriaRow r = vcItem.getViewCriteriaRow();
      if (r.getCriteriaItem(attrName) != null)
      {
        AttributeDef dynAttrDef = addDynamicAttributeWithType(attrName, attrDef.getJavaType().getName(), attrName);
         ((ViewAttributeDefImpl)dynAttrDef).setProperty("delegateToVCrow","true");
         ((ViewAttributeDefImpl)dynAttrDef).setProperty(AttributeHints.ATTRIBUTE_DISPLAY_HINT,AttributeHints.ATTRIBUTE_DISPLAY_HINT_HIDE);
      }
      else
        addDynamicAttributeWithType(attrName, attrDef.getJavaType().getName(), "");
    }
    
  }
  
}
