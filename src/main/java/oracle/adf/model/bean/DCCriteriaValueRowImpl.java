/*
 * Wraps a view criteria item value as a row whose SearchValue attribute holds the item's search
 * value. Expression variables not defined on the row's view definition resolve either to the
 * item's own name, mapped to SearchValue, or to the owning criteria row. For items flagged
 * VOBINDVAR, SearchValue reads and writes also go through the variable manager of the root
 * criteria's view object. Setting SearchValue or a delegating attribute re-runs view accessors on
 * the cached rows of the same criteria row, and resetForwardAttributes clears dependent items'
 * values. findListBindingName settles the LOV name and registers its accessors and dynamic
 * attributes before lookupListBinding builds the binding.
 */
package oracle.adf.model.bean;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import oracle.adf.model.ADFmMessageBundle;
import oracle.jbo.AttributeDef;
import oracle.jbo.InvalidOperException;
import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.RowSetIterator;
import oracle.jbo.StructureDef;
import oracle.jbo.Variable;
import oracle.jbo.VariableValueManager;
import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewCriteriaItem;
import oracle.jbo.ViewCriteriaItemValue;
import oracle.jbo.ViewCriteriaRow;
import oracle.jbo.ViewObject;
import oracle.jbo.common.JboNameUtil;
import oracle.jbo.common.ListBindingDef;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.ListBinding;
import oracle.jbo.server.QueryCollection;
import oracle.jbo.server.ServerViewObjectSubclassDef;
import oracle.jbo.server.ViewAccessorDef;
import oracle.jbo.server.ViewAttributeDefImpl;
import oracle.jbo.server.ViewObjectImpl;
import oracle.jbo.server.ViewRowAttrHintsImpl;
import oracle.jbo.server.ViewRowSetImpl;

/**
 * Custom row implementation for ADF Model Canonical VCItemValue VO (internal_vcival_def).
 * Provides custom runtime behavior to set bind variables and reset the search
 * values of dependent criteria items.
 */
public class DCCriteriaValueRowImpl
  extends DCDataRow
{
  /**
   * Builds a list binding from the definition found for the criteria row. It returns null when
   * getListBindingRSI gives no iterator for that definition, so callers must handle a missing
   * binding.
   */
  protected ListBinding lookupListBinding(String lbName)
  {
    ListBinding lb = null;
    ViewCriteriaItem item = getCriteriaItemValue().getViewCriteriaItem();
    ViewCriteriaRow vcr = item.getViewCriteriaRow();
    ListBindingDef lbDef = findListBindingDef(lbName, vcr);
    RowSetIterator voRSI = getListBindingRSI(lbDef);
    if (voRSI != null)
      lb = createListBinding(lbDef, voRSI);

    return lb;
  }

  /**
   * Routing order: "dataProvider" returns the wrapped item value. A name defined on the view
   * definition, or found on the row with attribute kind 2, 6 or 7, goes to the superclass. The
   * item's own name yields SearchValue, and any other name is resolved by the criteria row. For an
   * item named "DeptId", asking for "DeptId" returns this row's SearchValue, while "LocId" is
   * answered by the criteria row.
   */
  public Object getExprVarVal(String varName)
  {
    if ("dataProvider".equals(varName))
    {
      return getDataProvider();
    }
    
    AttributeDef attrDefFromVO = null;
    // The row's own attribute lookup is consulted only when the view definition does not know the
    // name.
    AttributeDef attrDefFromVDef = getViewDef().lookupAttributeDef(varName);
    if (attrDefFromVDef == null)
    {
      attrDefFromVO = lookupAttributeDef(varName);
    }
    if (attrDefFromVDef != null ||
      (attrDefFromVO != null && 
        (attrDefFromVO.getAttributeKind() == 2 ||
        attrDefFromVO.getAttributeKind() == 6 ||
        attrDefFromVO.getAttributeKind() == 7)))
    {
      return super.getExprVarVal(varName);
    }

    ViewCriteriaItem item = getCriteriaItemValue().getViewCriteriaItem();
    if (item.getName().equals(varName))
      return getAttribute(DCCriteriaValueViewDef.VCIVAL_ATTR_VALUE_NAME);

    ViewCriteriaRow row = item.getViewCriteriaRow();
    return row.getExprVarVal(varName);
  }

  /**
   * Mirrors getExprVarVal's routing for writes, so a name read from one place is written back to
   * the same place.
   */
  public void setExprVarVal(String varName, Object val)
  {
    // The item is taken from the provider as it was before any "dataProvider" assignment below.
    ViewCriteriaItem item = getCriteriaItemValue().getViewCriteriaItem();

    if ("dataProvider".equals(varName))
    {
      // Replacing the provider changes what every later getCriteriaItemValue call on this row
      // returns.
      this.mDataProvider = val;
      return;
    }
    
    AttributeDef attrDefFromVO = null;
    AttributeDef attrDefFromVDef = getViewDef().lookupAttributeDef(varName);
    if (attrDefFromVDef == null)
    {
      attrDefFromVO = lookupAttributeDef(varName);
    }
    if (attrDefFromVDef != null ||
      (attrDefFromVO != null && 
        (attrDefFromVO.getAttributeKind() == 2 ||
        attrDefFromVO.getAttributeKind() == 6 ||
        attrDefFromVO.getAttributeKind() == 7)))
    {
      super.setExprVarVal(varName, val);
    }
    else
    {
      // Writing the item's own name goes through setAttribute, so the bind-variable sync and the
      // accessor refresh for SearchValue both apply.
      if (item.getName().equals(varName))
        setAttribute(DCCriteriaValueViewDef.VCIVAL_ATTR_VALUE_NAME, val);
      else
        item.getViewCriteriaRow().setExprVarVal(varName, val);
    }
  }

  /**
   * Only SearchValue gets item-specific hints. A VOBINDVAR item uses the Variable found by item
   * name in the root view object's variable manager, and other items use hints built from this
   * row. Every other attribute keeps the superclass hints.
   */
  protected ViewRowAttrHintsImpl createViewRowAttrHints(AttributeDefImpl attrDef)
  {
    if (DCCriteriaValueViewDef.VCIVAL_ATTR_VALUE_NAME.equals(attrDef.getName()))
    {
      ViewCriteriaItemValue vciVal = getCriteriaItemValue();
      ViewCriteriaItem vci = vciVal.getViewCriteriaItem();
      if ("true".equals(vci.getProperty("VOBINDVAR")))
      {
        Variable var = getVariableManager(vci).findVariable(vci.getName());
        return new DCVCItemValueRowAttrHints(var, vci, vci.getAttributeDef(), 
                                      (ViewAttributeDefImpl) attrDef);
      }
      else
        return new DCVCItemValueRowAttrHints(attrDef, this);
    }
    return super.createViewRowAttrHints(attrDef);
  }

  /**
   * An attribute flagged delegateToVCrow (set by DCCriteriaValueVOImpl.createDynamicAttribute) is
   * written to the criteria row first and then stored on this row. After such a write, or any
   * SearchValue write, the view accessors of sibling value rows are refreshed so their lists see
   * the new value.
   */
  public void setAttribute(String name, Object val)
  {
    AttributeDefImpl attrDef = (AttributeDefImpl) lookupAttributeDef(name);
    boolean delegateToVCRow = "true".equals(attrDef.getProperty("delegateToVCrow"));
    
    if (delegateToVCRow) 
    {
      getCriteriaRow().setAttribute(name, val);
    }

    super.setAttribute(name, val);

    if (delegateToVCRow || DCCriteriaValueViewDef.VCIVAL_ATTR_VALUE_NAME.equals(name))
    {
      DCDataVO vo = (DCDataVO) getViewObject();
      ArrayList vas = vo.getViewAccessorDefsInternal();
      // With no view accessor definitions there is nothing to refresh, so the scan of cached
      // collections is skipped.
      if (vas != null && vas.size() > 0)
      {
        for (Enumeration en = vo.getAllCachedQueryCollections(); en.hasMoreElements();)
        {
          QueryCollection qc = (QueryCollection) en.nextElement();
          Iterator iter = qc.iterator();
          while (iter.hasNext())
          {
            // The cast assumes every row in this view object's query collections is a criteria
            // value row.
            DCCriteriaValueRowImpl row = (DCCriteriaValueRowImpl) iter.next();
            // Identity comparison: only rows whose item sits in the same criteria row are
            // refreshed; rows of other criteria rows keep their accessor results.
            if (getCriteriaRow() == row.getCriteriaRow())
            {
              Iterator vaIterator = vas.iterator();
              while (vaIterator.hasNext())
              {
                ViewAccessorDef vaDef = (ViewAccessorDef) vaIterator.next();
                row.refreshViewAccessor(vaDef);
              }
            }
          }
        }
      }
    }
  }

  private ViewCriteriaItemValue getCriteriaItemValue()
  {
    // The data provider is cast on every call, so it must remain a ViewCriteriaItemValue for the
    // row's other methods to work.
    return (ViewCriteriaItemValue)getDataProvider();
  }

  private ViewCriteriaRow getCriteriaRow()
  {
    ViewCriteriaItemValue value = getCriteriaItemValue();
    ViewCriteriaItem item = value.getViewCriteriaItem();
    return item.getViewCriteriaRow();
  }

  protected Object getAttributeInternal(int index)
  {
    // If the SearchValue attribute is for a bind variable,
    // return the variable's value as the attribute value
    ViewCriteriaItemValue vciVal = (ViewCriteriaItemValue) getDataProvider();
    ViewCriteriaItem vci = vciVal.getViewCriteriaItem();
    // The variable's value replaces the stored one only for the SearchValue index of a VOBINDVAR
    // item. When no manager is found, the stored row value is returned.
    if ("true".equals(vci.getProperty("VOBINDVAR")) &&
      index == getAttributeIndexOf(DCCriteriaValueViewDef.VCIVAL_ATTR_VALUE_NAME))
    {
      VariableValueManager varMgr = getVariableManager(vci);
      if (varMgr != null)
        return varMgr.getVariableValue(vci.getName());
    }

    return super.getAttributeInternal(index);
  }

  protected void setAttributeInternal(int index, Object val)
  {
    // If the SearchValue attribute is for a bind variable,
    // also set the variable's value
    ViewCriteriaItemValue vciVal = (ViewCriteriaItemValue) getDataProvider();
    ViewCriteriaItem vci = vciVal.getViewCriteriaItem();
    // The variable is written first and the row storage afterwards, so both hold the same value.
    // When no manager is found, only the row is updated.
    if ("true".equals(vci.getProperty("VOBINDVAR")) &&
      index == getAttributeIndexOf(DCCriteriaValueViewDef.VCIVAL_ATTR_VALUE_NAME))
    {
      VariableValueManager varMgr = getVariableManager(vci);
      if (varMgr != null)
        varMgr.setVariableValue(vci.getName(), val);
    }

    super.setAttributeInternal(index, val);
  }

  /**
   * Utility method to get the VariableValueManager instance from the
   * root (find mode) view criteria's VO that helps delegate bind variable
   * values.
   * @param vci view criteria item
   * @return variable value manager for the root view criteria's VO
   */
  private VariableValueManager getVariableManager(ViewCriteriaItem vci)
  {
    VariableValueManager retVal = null;
    ViewCriteria bindVarVC = vci.getViewCriteria();

    ViewObject vo = bindVarVC.getViewObject();
    // Only when the first row of the item's criteria view object is a DCCriteriaRowImpl is its
    // provider taken as the root criteria; otherwise the method returns null, and callers above
    // then skip the variable.
    Row row = vo.first();
    if (row instanceof DCCriteriaRowImpl)
    {
      ViewCriteria rootVC = (ViewCriteria) ((DCCriteriaRowImpl) row).getDataProvider();
      retVal = rootVC.getViewObject().ensureVariableManager();
    }

    return retVal;
  }

  /**
   * Clears the search values of the criteria items that depend on the
   * changed attribute, if that attribute is the search value attribute
   * or the item itself.
   * @param attrDefs list of attributes that have changed
   * @param skipAttrs attributes to skip
   */
  protected void resetForwardAttributes(ViewAttributeDefImpl[] attrDefs,
                                         List<String> skipAttrs)
  {
    // Only the first changed attribute is examined.
    ViewAttributeDefImpl attr = attrDefs[0];
    String attrName = attr.getName();

    ViewCriteriaItemValue vciVal = getCriteriaItemValue();
    ViewCriteriaItem vci = vciVal.getViewCriteriaItem();

    // The item's own name is included because the dynamic attribute for it (see
    // createDynamicAttribute) stands for the same search value.
    if (DCCriteriaValueViewDef.VCIVAL_ATTR_VALUE_NAME.equals(attrName) || 
        vci.getName().equals(attrName))
    {
      // Get the forwarding dependencies for the attribute
      ViewCriteriaRow vcr = vci.getViewCriteriaRow();
      ViewCriteria vc = vcr.getViewCriteria();
      ViewObjectImpl vo = 
        (ViewObjectImpl)vc.getViewObject(vc.isItemHolder());
      List forwardDepAttrs = vo.getForwardDependencyAttributes(vci.getName());
      // A null dependency list means no item depends on this one, so nothing is cleared.
      if (forwardDepAttrs == null)
        return;

      // Get the criteria item row for this row
      DCDataVO critItemValVO = (DCDataVO) getViewObject();
      // The first filter parameter of this row's query collection is the key of its master
      // criteria item row, which the accessor adapter resolves back to that row.
      QueryCollection qc = getQueryCollection(critItemValVO);
      Object[] params = qc.getRowFilter().getParamValues();
      Key lookup = new Key(new Object[]{params[0]});
      DCDataVO.DCVCAccessorCollectionAdapter accessorAdapter = 
        (DCDataVO.DCVCAccessorCollectionAdapter) critItemValVO.myIterator;
      DCDataRow critItemRow = 
          accessorAdapter.getMasterRow(lookup);

      // Get the criteria row for the criteria item row
      DCDataVO critItemVO = (DCDataVO) critItemRow.getViewObject();
      // The same step one level up turns the item row into its master criteria row, whose item
      // accessor lists all items.
      qc = critItemRow.getQueryCollection(critItemVO);
      params = qc.getRowFilter().getParamValues();
      lookup = new Key(new Object[]{params[0]});
      accessorAdapter = 
        (DCDataVO.DCVCAccessorCollectionAdapter) critItemVO.myIterator;
      DCDataRow critRowRow = accessorAdapter.getMasterRow(lookup);

      // For each forwarding dependency attribute, set the SearchValue to 
      // null.
      String fwdDepAttr = null;
      ViewCriteriaItem fwdDepVci = null; 
      ViewRowSetImpl critItemsRS = null;
      RowSetIterator critItemsRSIter = null;
      DCCriteriaItemRowImpl itemRow = null;
      ViewRowSetImpl valuesRS = null;
      RowSetIterator valuesRSIter = null;
      DCCriteriaValueRowImpl valueRow = null;
      // For each dependent name that is an item of the same criteria row, find the item row
      // wrapping that item and null the SearchValue of all its value rows. Clearing through
      // setAttribute keeps the criteria-row delegation and accessor refresh in step.
      for (int i=0; i<forwardDepAttrs.size(); i++)
      {
        fwdDepAttr = (String)forwardDepAttrs.get(i);
        fwdDepVci = vcr.getCriteriaItem(fwdDepAttr);
        if (fwdDepVci != null)
        {
          critItemsRS = 
            (ViewRowSetImpl)critRowRow.getAttribute(DCCriteriaRowViewDef.CRITERIA_ITEMS_ACC);
          if (critItemsRS != null)
          {
            critItemsRSIter = critItemsRS.createRowSetIterator(null);
            while (critItemsRSIter.hasNext())
            {
              itemRow = (DCCriteriaItemRowImpl) critItemsRSIter.next();
              if (fwdDepVci == itemRow.getDataProvider())
              {
                valuesRS = (ViewRowSetImpl)itemRow.getAttribute(DCCriteriaItemViewDef.CRITERIA_ITEM_VALUES_ACC);
                if (valuesRS != null)
                {
                  valuesRSIter = valuesRS.createRowSetIterator(null);
                  while (valuesRSIter.hasNext())
                  {
                    valueRow = (DCCriteriaValueRowImpl) valuesRSIter.next();
                    valueRow.setAttribute(DCCriteriaValueViewDef.VCIVAL_ATTR_VALUE_NAME, null);
                  } 
                }
                // Each dependent item has one matching item row, so the search stops at the first
                // match.
                break;
              }
            }
          }
        }
      }
    }
  }

  /**
   * When the item's attribute names a LOV finder attribute with a transient expression, that
   * expression picks the list binding name. For example, lbName "LOV_Dept" with the finder
   * evaluating to "LOV_DeptByLoc" returns "LOV_DeptByLoc". A null result, or one equal to lbName,
   * keeps lbName.
   */
  protected String findListBindingName(String attrName, String lbName)
  {
    String retVal = lbName;

    ViewCriteriaItemValue vciVal = getCriteriaItemValue();
    ViewCriteriaItem vci = vciVal.getViewCriteriaItem();

    AttributeDefImpl attrDef = (AttributeDefImpl) vci.getAttributeDef();
    String lovFinder = attrDef.getLOVFinder();
    if (lovFinder != null)
    {
      AttributeDefImpl lovFinderAttr = 
        (AttributeDefImpl) vci.getStructureDef().findAttributeDef(lovFinder);
      if (lovFinderAttr != null &&
          lovFinderAttr.hasTransientExpression())
      {
        Object val = evaluateLovFinderExpressionInternal(lovFinderAttr, 
                                                    vci.getViewCriteriaRow());
        if (val != null)
        {
          if (!(val.equals(lbName)))
            retVal = val.toString();
        }
      }
    }
    // Accessors and attributes for the chosen list must exist before the list binding is looked
    // up.
    setupListVAIfNeeded(retVal);
    return retVal;
  }

  /**
   * Copies into this row's view object what the named list binding needs. That means the list view
   * accessor, the preferred-criteria accessor and dynamic attributes for the list's attribute and
   * derived-attribute names. Each item is added only if it is not already present, so repeated
   * calls are cheap.
   */
  private void setupListVAIfNeeded(String lovName)
  {
    if (lovName != null)
    {
      DCCriteriaValueVOImpl critValueVO = (DCCriteriaValueVOImpl) getViewObject();
      ViewObject voObj = null;

      ViewCriteriaItemValue vciVal = getCriteriaItemValue();
      ViewCriteriaItem vci = vciVal.getViewCriteriaItem();
      ViewCriteriaRow vcr = vci.getViewCriteriaRow();

      ViewCriteria vc = vci.getViewCriteria();
      if (vc.isItemHolder())
      {
        voObj = vc.getParentViewCriteria().getViewObject();
      }
      else
      {
        voObj = vc.getViewObject();
      }

      // add VA for lovName
      ListBindingDef listDef = findListBindingDef(lovName, vcr);
      String listVOName = listDef.getListVOName();
      // A list view object name with a dot after its first character is rejected with message
      // 35111 naming the LOV.
      if (listVOName != null && listVOName.indexOf(".") > 0)
        throw new InvalidOperException(ADFmMessageBundle.class, 
                                       "35111", new Object[]{lovName});
      if (critValueVO.lookupViewAccessorDef(listVOName) == null)
      {
        ViewAccessorDef va = findViewAccessorDef(listVOName, vcr);
        if (va != null)
        {
          // A copy of the source accessor definition, keeping the source's name, is registered
          // rather than the source itself.
          ViewAccessorDef newViewAcc = new ViewAccessorDef(va);
          newViewAcc.setName(va.getName());
          critValueVO.addViewAccessorDef(newViewAcc);
        }
      }

      // add preferred VA
      String prefCritName = listDef.getPreferredCriteriaName();
      if (prefCritName != null)
      {
        // The preferred accessor's name is derived from the list view object name and the
        // preferred criteria name, and it is looked up on the same sources as the list accessor.
        String prefVAName = 
          JboNameUtil.getPreferredViewAccessorName(listVOName, 
                                                   prefCritName);
        if (critValueVO.lookupViewAccessorDef(prefVAName) == null)
        {
          ViewAccessorDef va = findViewAccessorDef(prefVAName, vcr);
          if (va != null)
          {
            ViewAccessorDef prefViewAcc = new ViewAccessorDef(va);
            prefViewAcc.setName(va.getName());
            critValueVO.addViewAccessorDef(prefViewAcc);
          }
        }
      }

      // Every list or derived attribute name missing from this view object becomes a dynamic
      // attribute, so the list binding can read and write it on value rows.
      String[] attrNames = listDef.getAttrNames();
      String[] derivedAttrnames = listDef.getDerivedAttrNames();
      if (attrNames != null && attrNames.length > 0)
      {
        for (int i=0; i<attrNames.length; i++)
        {
          if (critValueVO.lookupAttributeDef(attrNames[i]) == null)
          {
            critValueVO.createDynamicAttribute(vci,
                                              attrNames[i]);
          }
        }
      }
      if (derivedAttrnames != null && derivedAttrnames.length > 0)
      {
        for (int i=0; i<derivedAttrnames.length; i++)
        {
          if (critValueVO.lookupAttributeDef(derivedAttrnames[i]) == null)
          {
            critValueVO.createDynamicAttribute(vci,
                                              derivedAttrnames[i]);
          }
        }
      }
    }
  }

  public AttributeDef getSearchValueAttributeDef()
  {
    // Relies on SearchValue being the second attribute created by DCCriteriaValueViewDef, after
    // the RelativePath key.
    return getStructureDef().getAttributeDef(1);
  }

  /**
   * Outside find mode each attribute keeps its own hints definition.
   */
  protected ViewAttributeDefImpl getRowHintsAttributeDef(int attrIndex)
  {
    ViewCriteria vc = getCriteriaRow().getViewCriteria();
    if ("true".equals(vc.getProperty("__FIND_MODE_")))
    {
      // when the VCItem's VC row is find criteria mode, return the search
      // value attribute as the attribute def for all attributes
      return (ViewAttributeDefImpl) getSearchValueAttributeDef();
    }
    else
        return super.getRowHintsAttributeDef(attrIndex);
  }
  /**
   * A ServerViewObjectSubclassDef on the criteria row takes precedence. Otherwise the view object
   * of the criteria is asked, or the parent criteria's view object when the criteria is only an
   * item holder.
   */
  private ListBindingDef findListBindingDef(String lovName, ViewCriteriaRow vcr)
  {
    ListBindingDef listDef = null;
    StructureDef sDef = vcr.getStructureDef();
    if (sDef instanceof ServerViewObjectSubclassDef)
    {
      listDef = ((ServerViewObjectSubclassDef)sDef).lookupListBindingDef(lovName);
    }
    else
    {
      ViewCriteria vc = vcr.getViewCriteria();
      ViewObject voObj = null;
      if (vc.isItemHolder())
      {
        voObj = vc.getParentViewCriteria().getViewObject();
      }
      else
      {
        voObj = vc.getViewObject();
      }
      listDef = voObj.lookupListBindingDef(lovName);
    }
    return listDef;
  }
  
  /**
   * Uses the same lookup order as findListBindingDef, but for view accessor definitions.
   */
  private ViewAccessorDef findViewAccessorDef(String vaName, ViewCriteriaRow vcr)
  {
    ViewAccessorDef vaDef = null;
    StructureDef sDef = vcr.getStructureDef();
    if (sDef instanceof ServerViewObjectSubclassDef)
    {
      vaDef = ((ServerViewObjectSubclassDef)sDef).findViewAccessorDef(vaName);
    }
    else
    {
      ViewCriteria vc = vcr.getViewCriteria();
      ViewObject voObj = null;
      if (vc.isItemHolder())
      {
        voObj = vc.getParentViewCriteria().getViewObject();
      }
      else
      {
        voObj = vc.getViewObject();
      }
      vaDef = ((ViewObjectImpl)voObj).lookupViewAccessorDef(vaName);
    }
    return vaDef;
  }
}
