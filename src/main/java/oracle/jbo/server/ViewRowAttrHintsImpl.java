/*
 * Resolves UI hints such as label, format, autosubmit, list-of-values name and payload hint for
 * one attribute of a view row by choosing among several hint sources in a set priority.
 * Usage-level hints read from a contextual personalization definition come first when one was
 * found; then hints the view attribute overrides; then, for data-source-backed view objects, a
 * helper built from the data source's control hints; then the entity attribute's hints; and
 * finally the view attribute's own UI helper, though the exact order varies per method. The
 * constructor loads the usage-level hints once from the view object's suffix property, and
 * resetHintsSuffix reloads them when the suffix changes. Most lookups first point the locale
 * context's expression supplier at the view row, then switch it to the entity's supplier before
 * delegating to entity hints.
 */
package oracle.jbo.server;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;

import oracle.jbo.AttributeHints;
import oracle.jbo.AttributeList;
import oracle.jbo.ExprValueSupplier;
import oracle.jbo.LocaleContext;
import oracle.jbo.common.DefLocaleContext;
import oracle.jbo.common.JboNameUtil;
import oracle.jbo.common.StringManager;
import oracle.jbo.datasource.CtrlHintsSupport;
import oracle.jbo.datasource.ViewDataSource;
import oracle.jbo.format.Formatter;
import oracle.jbo.format.FormatterFactory;
import oracle.jbo.mom.PersDefBase;

/**
 * Per-row, per-attribute hints object; the row and attribute fields are set by the constructor and
 * read by every resolution method below.
 */
public class ViewRowAttrHintsImpl extends RowAttrHintsImpl {
    
    /**
     * The view attribute whose hints are resolved; its UI helper is the last fallback in most
     * lookups.
     */
    ViewAttributeDefImpl mViewAttr;
    /**
     * Entity attribute behind the view attribute, looked up by name; when null, every entity
     * branch below is skipped.
     */
    AttributeDefImpl mEntAttr;
    ViewRowImpl mViewRow;

    
    /**
     * Usage-level hints from the contextual PDef; null when no suffix, no matching PDef or no
     * entry for this attribute exists, and then lookups fall through to the other sources.
     */
    MyPDefAttrHints mPDefHints;

    /**
     * Name of the view object property whose raw value supplies the contextual hints suffix when
     * no explicit suffix is given.
     */
    public static final String PNAME_CONTEXTUAL_HINT_SUFFIX = "CtxHintsPDefSuffix";
    /**
     * Appended to a hint name to form the key of a bundle-backed property, e.g. a label hint
     * stored under its name plus "_ResId".
     */
    public static final String RES_ID_SUFFIX = "_ResId";

    protected ViewRowAttrHintsImpl() {
    }
    
    protected ViewRowAttrHintsImpl(AttributeDefImpl attr, ViewRowImpl viewRow) {
        // The cast requires a view attribute definition; any other AttributeDefImpl throws
        // ClassCastException here.
        mViewAttr = (ViewAttributeDefImpl)attr;
        mEntAttr = viewRow.getEntityAttrForAttribute(attr.getName());
        mViewRow = viewRow;
        
        ViewObjectImpl vo = viewRow.getViewObject();
        // Must run after mViewRow and mViewAttr are set, because it reaches the view object
        // through getViewRow and reads the attribute name through getViewAttributeDef; passing
        // null makes it read the suffix from the view object property.
        initUsageLevelHintsAttribute(mViewAttr, null);
        // The data-source hints helper is built only for data-source view objects whose data
        // source implements CtrlHintsSupport and reports row control hints as supported; otherwise
        // mSIFAttrHintsHelper stays null.
        if (vo instanceof DSViewObjectImpl) {
            CtrlHintsSupport ctrlHintsSupport = getCtrlHintsSupport((DSViewObjectImpl)vo);
            if (ctrlHintsSupport!=null && ctrlHintsSupport.isRowCtrlHintsSupported())
               mSIFAttrHintsHelper = new SIFAttrHintsHelper(attr, viewRow, ctrlHintsSupport);
        }
    }
        
    /**
     * This method finds the PDefViewObject that matches the hint suffix. 
     * The PDef name is the full name of the view definition followed by "_" and the suffix.
     * @param suffix the contextual hints suffix
     * @return the matching PDefViewObject, or null
     */
    PDefViewObject getCtxHintsSuffixPDefVO(String suffix) {
        ViewDefImpl vd = getViewDefImpl();
        // For a view definition named "model.EmpView" and suffix "Mobile" the lookup name is
        // "model.EmpView_Mobile"; the result is cast, so a non-PDefViewObject match would throw
        // ClassCastException.
        return (PDefViewObject)MetaObjectManager.getSingleton().findPersDefObjectWithPersDefName(vd.getFullName(), vd.getFullName()+"_"+suffix, vd,
                                                                             0, PersDefBase.class, false);
    }
    
    /**
     * Sets up Usage Level Hints PDef for the view attribute. Chooses the right PDefViewObject
     * based on the contextual hints suffix property from the view object. 
     * The corresponding PDef attribute is stored.
     * @param vattr the view attribute.
     */
    protected final void initUsageLevelHintsAttribute(ViewAttributeDefImpl vattr, String suffix) {
        // Returning early when hints already exist keeps repeated calls from replacing them;
        // resetHintsSuffix clears the field first to force a reload.
        if (mPDefHints!=null) return;
        // An explicit suffix wins; only a null argument falls back to the view object's raw suffix
        // property.
        suffix = (suffix!=null)?suffix:(String)getViewObjectImpl().getRawPropertyValue(PNAME_CONTEXTUAL_HINT_SUFFIX);
        if (suffix==null) return;
        PDefViewObject pdef = getCtxHintsSuffixPDefVO(suffix);
        if (pdef==null) return;
        // The PDef is searched by this view attribute's name, so a PDef without an entry for it
        // leaves mPDefHints null.
        PDefAttribute pDefAttr = pdef.lookupPersonalizedAttribute(getViewAttributeDef().getName());
        if (pDefAttr!=null) {
            mPDefHints = new MyPDefAttrHints(pDefAttr, suffix);
        }
    }
    
    protected ViewDefImpl getViewDefImpl() {
        return getViewRow().getViewDef();
    }

    protected ViewObjectImpl getViewObjectImpl() {
        return getViewRow().getViewObject();
    }
    
    protected ViewRowImpl getViewRow() {
        return mViewRow;
    }
    
    protected ExprValueSupplier getExprValueSupplier() { 
        return mViewRow;
    }
    
    protected ViewAttributeDefImpl getViewAttributeDef() {
        return mViewAttr;
    }
    
    /**
     * Returns the attribute hints that supply the format information for the view attribute.
     */
    protected AttributeHints getFormatAttributeHintsInternal(LocaleContext localeCtx) {
        // The view row is the expression supplier by default; branches that answer from entity
        // hints switch it to the entity's supplier first.
        DefLocaleContext locale = prepareDefLocaleContext(localeCtx);
        locale.setExprValueSupplier(getExprValueSupplier());
        // Check for Contextual PDef Properties
        if( mPDefHints!=null &&
            mPDefHints.hasHint(localeCtx, FMT_FORMATTER)) {
            // Optimized for mPDefHints
            return mPDefHints;
        }
        // Only the formatter hint is tested on the PDef, but here either a formatter or a format
        // override on the view attribute sends the whole format lookup to the view attribute's UI
        // helper.
        if(hasViewAttrHintOverride(locale, FMT_FORMATTER) ||
           hasViewAttrHintOverride(locale, FMT_FORMAT)) {
            return getViewAttributeDef().getUIHelper();
        }
        EntityImpl ent = resolveEntity();
        // The data-source helper supplies format hints only when an entity exists and neither the
        // view nor the entity attribute defines a formatter or a format.
        if ((ent != null) && (mSIFAttrHintsHelper != null) &&
            (!hasViewAttrHintDefined(locale, FMT_FORMATTER, ent)) &&
            (!hasViewAttrHintDefined(locale, FMT_FORMAT, ent))) {
            locale.setExprValueSupplier(ent.getExprValueSupplierRowForAttribute(mEntAttr));
            return mSIFAttrHintsHelper;
        } 
        // Otherwise entity hints are used when both the entity and its attribute are known; if
        // either is missing the view attribute's UI helper answers.
        if(ent!=null && mEntAttr!=null) {
            locale.setExprValueSupplier(ent.getExprValueSupplierRowForAttribute(mEntAttr));
            return ent.getAttributeHints(mEntAttr.getName());
        } else {
            return getViewAttributeDef().getUIHelper();
        }
    }

    /**
     * Returns the attribute hints that supply the given hint for the view attribute.
     */
    protected AttributeHints getAttributeHintsInternal(String hintName, LocaleContext lctx) {
        // Same priority as the format lookup, but for a single named hint.
        DefLocaleContext locale = prepareDefLocaleContext(lctx);
        locale.setExprValueSupplier(getExprValueSupplier());
        // Check for Contextual PDef Properties
        if( mPDefHints!=null && mPDefHints.hasHint(lctx, hintName)) { 
            return mPDefHints;
        }
        
        // When the view attribute overrides the hint, every other source is skipped and its UI
        // helper answers.
        if(!hasViewAttrHintOverride(locale, hintName))  {
            EntityImpl ent = resolveEntity();
            if(ent!=null && mEntAttr!=null)
                locale.setExprValueSupplier(ent.getExprValueSupplierRowForAttribute(mEntAttr));
            // Unlike the format path, the data-source helper can win here even when no entity is
            // resolved, as long as the hint is defined on neither the view nor the entity
            // attribute.
            if((mSIFAttrHintsHelper!=null) &&
               (!hasViewAttrHintDefined(locale, hintName, ent))) {
                return mSIFAttrHintsHelper;
            }    
            // Entity hints are returned whether or not they define this hint; only with no entity
            // or no entity attribute does the view UI helper answer.
            if(ent!=null && mEntAttr!=null)
                return ent.getAttributeHints(mEntAttr.getName());            
        }
        return getViewAttributeDef().getUIHelper();
    }

    /**
     * Order: PDef label, then, unless the view attribute overrides the label, the data-source
     * helper or the entity's label, else the view attribute's label.
     */
    public String getLabel(LocaleContext localeCtx) {
            DefLocaleContext locale = prepareDefLocaleContext(localeCtx);
            locale.setExprValueSupplier(getExprValueSupplier());
            // Usage level hints take precedence.
            if(mPDefHints!=null && 
               mPDefHints.hasHint(localeCtx, ATTRIBUTE_LABEL)) {
                return mPDefHints.getLabel(locale);
            }
        
            // Starts with the view attribute's helper so that every branch below which does not
            // pick another source still yields its label.
            AttributeHints attrHints = getViewAttributeDef().getUIHelper();
            if(!hasViewAttrHintOverride(locale, ATTRIBUTE_LABEL))  {
                EntityImpl ent = resolveEntity();
                if (ent!=null && mEntAttr!=null && locale instanceof DefLocaleContext) {
                    locale.setExprValueSupplier(ent.getExprValueSupplierRowForAttribute(mEntAttr));
                }
                if ((mSIFAttrHintsHelper!=null) &&
                    (!hasViewAttrHintDefined(locale, ATTRIBUTE_LABEL, ent))) {
                    attrHints = mSIFAttrHintsHelper;
                } 
                else if(ent!=null && mEntAttr!=null) {
                    // Unlike getAttributeHintsInternal, entity hints are used only when the entity
                    // actually defines a label; otherwise the view attribute's label stays in
                    // effect.
                    EntityAttrHintsImpl entityHints = (EntityAttrHintsImpl)ent.getAttributeHints(mEntAttr.getName());
                    if (entityHints.hasHintDefined(locale, ATTRIBUTE_LABEL)) {
                        attrHints = entityHints;
                    }
                }
            }
            return attrHints.getLabel(locale);
    }

    /**
     * Here the order differs from the other lookups: PDef, then the view attribute's own class
     * name, then the entity, and the data-source helper only when no entity source exists.
     */
    public String getFormatterClassName(LocaleContext localeCtx) {
            DefLocaleContext locale = prepareDefLocaleContext(localeCtx);
            locale.setExprValueSupplier(getExprValueSupplier());

            if(mPDefHints!=null && mPDefHints.hasHint(localeCtx, FMT_FORMATTER))
                return mPDefHints.getFormatterClassName(locale);

            // Any non-null class name on the view attribute is taken, whether or not it counts as
            // an override.
            if(getViewAttributeDef().getFormatterClassName(locale) != null)
                return getViewAttributeDef().getFormatterClassName(locale);

            EntityImpl ent = resolveEntity();
            if(ent != null && mEntAttr != null) {
                if(locale != null)
                    locale.setExprValueSupplier(ent.getExprValueSupplierRowForAttribute(mEntAttr));
                return ent.getAttributeHints(mEntAttr.getName()).getFormatterClassName(locale);
            }
            // Reached only when there is no entity or no entity attribute; with neither source the
            // result is null.
            if (mSIFAttrHintsHelper!=null) {
                return mSIFAttrHintsHelper.getFormatterClassName(locale);
            }
            return null;
    }

    /**
     * Formats the value itself rather than returning a hints object; the PDef is not consulted
     * here.
     */
    public String getFormattedAttribute(AttributeList attrList, LocaleContext localeCtx) {
        DefLocaleContext locale = prepareDefLocaleContext(localeCtx);
        locale.setExprValueSupplier(getExprValueSupplier());
        if(hasViewAttrHintOverride(locale, FMT_FORMATTER) ||
           hasViewAttrHintOverride(locale, FMT_FORMAT)) {
            return getViewAttributeDef().getFormattedAttribute(attrList, locale);
        } else {
            EntityImpl ent = resolveEntity();
            if ((ent != null) && (mSIFAttrHintsHelper != null) &&
                (!hasViewAttrHintDefined(locale, FMT_FORMATTER,ent)) &&
                (!hasViewAttrHintDefined(locale, FMT_FORMAT,ent))) {
                // The data-source helper formats only under the same conditions as in
                // getFormatAttributeHintsInternal.
                return mSIFAttrHintsHelper.getFormattedAttribute(attrList, locale);
            }
            if(ent!=null && mEntAttr!=null)
            {
                locale.setExprValueSupplier(ent.getExprValueSupplierRowForAttribute(mEntAttr));
                // Entity hints format from the entity row, not from attrList; a null result falls
                // through to the view attribute's formatting below.
                String entVal = ent.getAttributeHints(mEntAttr.getName()).getFormattedAttribute(ent, locale); 
                if (entVal!=null) return entVal;
            }
            return getViewAttributeDef().getFormattedAttribute(attrList, locale);
        }
    }

    public String getLocaleName(LocaleContext locale, String sName) {
        return getViewAttributeDef().getLocaleName(locale, sName);
    }

    /**
     * Comparison operators come straight from the view attribute; no other source is consulted.
     */
    public String[][] getCompOpers(LocaleContext locale) {
        return getViewAttributeDef().getCompOpers(locale);
    }

    public String getLOVName() {
            // No caller locale is available, so a context is prepared from null; the PDef value
            // wins, else the view attribute's.
            DefLocaleContext locale = prepareDefLocaleContext(null);
            locale.setExprValueSupplier(getExprValueSupplier());
            if(mPDefHints!=null && mPDefHints.hasHint(locale, HINT_NAME_LOVNAME))
                return mPDefHints.getLOVName();
            return getViewAttributeDef().getLOVName();
    }

    /**
     * Order: PDef value, then an explicit view attribute setting, then true when other attributes
     * depend on this one, then the entity hint, then true; false only when no row or view object
     * is present.
     */
    public boolean isAutoSubmit(LocaleContext localeCtx) {
        DefLocaleContext locale = prepareDefLocaleContext(localeCtx);
        locale.setExprValueSupplier(getExprValueSupplier());
        
        // mPDefHints is optimized for direct isAutoSubmit calls.
        if(mPDefHints!=null && mPDefHints.hasHint(localeCtx, ATTRIBUTE_AUTOSUBMIT))
            return mPDefHints.isAutoSubmit(localeCtx);
        
        String sValue = getViewAttributeDef().isAutoSubmitStr(locale);
        if (sValue!=null) {
            // Boolean.parseBoolean is case-insensitive and treats anything but "true" as false, so
            // "TRUE" gives true and "yes" gives false.
            return Boolean.parseBoolean(sValue);
        }
        ViewObjectImpl vo;
        if((getViewRow()!=null) && ((vo=getViewObjectImpl())!=null))
        {
            List forwardDep = vo.getForwardDependencyAttributes(getViewAttributeDef().getName());
            // If there are forward dependency attributes, always autoSubmit.
            if((forwardDep!=null) && (forwardDep.size()!=0))
                return true;
            
            EntityImpl en = resolveEntity();
            if (en!=null) {              
                // Entity hints are looked up by the entity attribute's index here, unlike the
                // name-based lookups elsewhere.
                return en.getAttributeHints(mEntAttr.getIndex()).isAutoSubmit(locale);
            }
            // With a row and view object but no resolved entity, the attribute autosubmits by
            // default.
            return true;
        }
        return false;
    }

    /**
     * A PDef payload hint wins; otherwise the superclass supplies it.
     */
    public String getPayloadHint(LocaleContext locale) {
        String sVal;
        if(mPDefHints!=null && mPDefHints.hasHint(locale, ATTRIBUTE_PAYLOAD_HINT))
            sVal = mPDefHints.getPayloadHint(locale);
        else
            sVal = super.getPayloadHint(locale);
        // SDO hidden attributes default to the "Hide" payload hint.
        if(sVal==null && getViewAttributeDef()!=null && getViewAttributeDef().isSDOHidden())
            return ATTRIBUTE_PAYLOAD_HINT_HIDE;
        return sVal;
    }

    /**
     * Returns the entity behind this attribute for the current row, or null when there is no row,
     * the attribute is not found on the row, it has no backing attribute definition, or any lookup
     * step throws, since exceptions are discarded here.
     */
    private EntityImpl resolveEntity() {
        ViewRowImpl vr = getViewRow();
        if(vr==null)
            return null;
        try {
            ViewAttributeDefImpl attrDef = vr.lookupAttributeDef(getViewAttributeDef().getName());
            if((attrDef == null) || 
               attrDef.getAttributeDefImpl() == null)
                return null;
            return vr.getEntityForAttribute(getViewAttributeDef().getName());
        } catch (Exception e) { }
        return null;
    }

    /**
     * Merges both Entity and View attribute Hints, then adds AttrDef 
     * properties and returns the merged HashMap. 
     * @param localeCtx
     * @return HashMap of all hints for this attribute, given a locale.
     */
    public HashMap getAllHints(LocaleContext localeCtx) {
        // Builds a base map from entity properties, or data-source values when no entity source
        // exists, then lays view attribute properties over it.
        HashMap hints = null;
        DefLocaleContext locale = prepareDefLocaleContext(localeCtx);
        locale.setExprValueSupplier(getExprValueSupplier());
        EntityImpl ent = resolveEntity();
        if (ent!=null && mEntAttr!=null) {
            EntityAttrHintsImpl entAttrHints = (EntityAttrHintsImpl)ent.getAttributeHints(mEntAttr.getName());
            hints = entAttrHints.getPropertiesMap(locale);
        } 
        else if (mSIFAttrHintsHelper!=null) {
            hints = mSIFAttrHintsHelper.getAllSIFValues(locale);
        }
        if (hints==null) {
            hints = new HashMap();
        }
        // View attribute properties fill in missing hints and replace the ones it overrides
        HashMap props = getViewAttributeDef().getAllProperties(null, locale); 
        Iterator keys = props.keySet().iterator();
        while (keys.hasNext()) {
            Object key=(String)keys.next();
            // A view property replaces a base entry only when the view attribute overrides that
            // hint; otherwise it fills only keys the base lacks. E.g. entity label "Name" and view
            // label "Emp Name" keep "Name" unless the view overrides the label.
            if(!hasViewAttrHintOverride(locale, key.toString()) && hints.containsKey(key))
                continue;
            hints.put(key, props.get(key));
        }
        // Expression maps are merged key by key rather than replaced wholesale by the loop above.
        HashMap viewAttrExprMap = ((HashMap)props.get(AttributeDefImpl.EXPRESSIONS));
        HashMap hintsExprMap = ((HashMap)hints.get(AttributeDefImpl.EXPRESSIONS));
        if(viewAttrExprMap!= null){
            HashMap mergedExprMap = null;
            if(hintsExprMap!= null){
                // The view map is cloned, then base expressions are put on top, so on a shared key
                // the base expression wins and the view adds only missing keys.
                mergedExprMap = (HashMap)viewAttrExprMap.clone();
                mergedExprMap.putAll(hintsExprMap);
            }
            else {
                // With no base expression map, the view attribute's expression map from props is
                // stored as is.
                mergedExprMap = viewAttrExprMap;
            }
            
            if(mergedExprMap!=null)
                hints.put(AttributeDefImpl.EXPRESSIONS, mergedExprMap);
        }
        
        return hints;
    }
    
    
    /**
     * Returns true if the hint is defined on the view attribute (excluding contextual
     * pdef properties) or, failing that, on the entity attribute.
     * @param locale must be DefLocaleContext or HintsDefLocaleContext
     * @param hintName
     * @return
     */ 
    private boolean hasViewAttrHintDefined(DefLocaleContext locale, String hintName, Entity ent) {
        boolean b = false; 
        switchEvalFlagOnLocaleContext(locale, true);
        b = getViewAttributeDef().hasHintDefined(locale, hintName);
        if(b){
            switchEvalFlagOnLocaleContext(locale, false); //reset back to normal
            return b;
        }
        switchEvalFlagOnLocaleContext(locale, false); //reset back to normal
        // Without an entity or entity attribute only the view attribute counts.
        if ((ent!=null) && (mEntAttr!=null)) {
            EntityAttrHintsImpl entAttrHints = (EntityAttrHintsImpl)ent.getAttributeHints(mEntAttr.getName());
            return entAttrHints.hasHintDefined(locale, hintName);
        } else {
            return false;
        }
    }
    
    /**
     * Returns true if the view attribute overrides the given hint. For a
     * HintsDefLocaleContext the eval flag is switched on during the check.
     *
     * @param hintName
     * @return 
     */ 
    private boolean hasViewAttrHintOverride(DefLocaleContext locale, String hintName) {
        boolean defined = false;
        if((locale != null) && 
           locale.getClass().getName().equals(HintsDefLocaleContext.class.getName()))
        {
            switchEvalFlagOnLocaleContext(locale, true);
            defined = getViewAttributeDef().hasHintOverride(locale, hintName);
            switchEvalFlagOnLocaleContext(locale, false);
        }
        else {
            defined = getViewAttributeDef().hasHintOverride(locale, hintName);                    
        }
        return defined;
    }
    
    /**
     * Obtains a new data source instance from the view object and returns it as CtrlHintsSupport,
     * or null when it does not implement that interface.
     */
    private CtrlHintsSupport getCtrlHintsSupport(DSViewObjectImpl dsVO) {
        CtrlHintsSupport ctrlHintsSupport = null;
        ViewDataSource ds = dsVO.getNewDataSourceInstance();
        if ((ds!=null) && (ds instanceof CtrlHintsSupport)) {
            ctrlHintsSupport = (CtrlHintsSupport)ds;
        }
        return ctrlHintsSupport;
    }

    /**
     * Reloads the usage level hints when the contextual hints suffix changes.
     */
    public void resetHintsSuffix(String suffix) {
        // When no PDef hints are loaded the old suffix counts as null, so any non-null suffix
        // triggers a load.
        String oldSuffix = (mPDefHints!=null)?mPDefHints.mPDefSuffix:null;
        // Equal suffixes, or both null, leave the current hints in place; a null suffix after a
        // non-null one clears them and then falls back to the view object's suffix property.
        boolean isNew = suffix!=oldSuffix || (suffix!=null && !suffix.equals(oldSuffix));
        if(isNew) {
            mPDefHints = null;
            initUsageLevelHintsAttribute(mViewAttr, suffix);
        }
    }
    
    /**
     * Hints backed by a contextual PDef attribute.
     */

    class MyPDefAttrHints implements AttributeHints {
        PDefAttribute mPDefAttr;
        String mPDefSuffix;
        
        MyPDefAttrHints(PDefAttribute pDefAttr, String suffix) {
            mPDefAttr = pDefAttr;
            mPDefSuffix = suffix;
        }
        
        /**
         * Returns the hint's string value, or null when the map has neither the plain nor the
         * bundle-backed key.
         */
        String getHintMapProperty(LocaleContext localeCtx, String hintName) {
            // Check the <IntelHint_Name>_ResId property.
            Map props = mPDefAttr.getPropertyMap();
            // The bundle-backed key is checked first, so it takes precedence over a plain entry of
            // the same hint.
            if(props.containsKey(hintName+RES_ID_SUFFIX)) {
                // Key present, since the Property is "backed-by-a-bundle" 
                String property = (String)props.get(hintName+RES_ID_SUFFIX);
                String retVal;
                try {
                    retVal = StringManager.getSingleton().resolveKeyAsEl(property);
                }
                catch(MissingResourceException mre){
                    // An unresolvable bundle key is returned as its raw text rather than failing
                    // the lookup.
                    retVal = property;
                }
                return retVal;
            } 
            else {
                if(props.containsKey(hintName)) {
                    // The value is read through getProperty with the locale rather than straight
                    // from the map, then converted with toString.
                    Object value = mPDefAttr.getProperty(hintName, localeCtx);
                    return value==null?null:value.toString();
                }
            }
            return null;
        }
        
        // Checks if the hint is defined as an expression or has a plain or
        // bundle-backed property in the property map
        boolean hasHint(LocaleContext localeCtx, String hintName){
            // True when the hint is an expression or its plain or bundle-backed key is present;
            // the resolution methods above use this to decide whether the PDef answers at all.
            return mPDefAttr.isPropertyExpression(hintName) || 
                    (mPDefAttr.getPropertyMap() != null &&
                    (mPDefAttr.getPropertyMap().containsKey(hintName) ||
                    mPDefAttr.getPropertyMap().containsKey(hintName+RES_ID_SUFFIX)));
        }
        
        public String getLabel(LocaleContext localeCtx)
        {
            return getHintMapProperty(localeCtx, ATTRIBUTE_LABEL);
        }

        public String getLabelPlural(LocaleContext localeCtx)
        {
            return getHintMapProperty(localeCtx, ATTRIBUTE_LABEL_PLURAL);
        }
        
        public String getTooltip(LocaleContext localeCtx)
        {
            return getHintMapProperty(localeCtx, ATTRIBUTE_TOOLTIP);
        }

        public String getDisplayHint(LocaleContext localeCtx)
        {
            return getHintMapProperty(localeCtx, ATTRIBUTE_DISPLAY_HINT);
        }
        
        public int getControlType(LocaleContext localeCtx) {
            String str = getHintMapProperty(localeCtx, ATTRIBUTE_CTL_TYPE);
            // An absent control type gives CTLTYPE_DEFAULT; a present one is resolved from its
            // name.
            return str != null ? JboNameUtil.resolveControlType(str) : CTLTYPE_DEFAULT;
        }

        public int getDisplayWidth(LocaleContext localeCtx) {
            String str = getHintMapProperty(localeCtx, ATTRIBUTE_CTL_DISPLAYWIDTH);
            // An absent width gives 0; a non-integer value such as "20px" throws
            // NumberFormatException.
            return str != null ? Integer.parseInt(str) : 0;
        }

        public int getDisplayHeight(LocaleContext localeCtx) {
            String str = getHintMapProperty(localeCtx, ATTRIBUTE_CTL_DISPLAYHEIGHT);
            // Same parsing and default as the display width.
            return str != null ? Integer.parseInt(str) : 0;
        }

        public boolean isAutoSubmit(LocaleContext localeCtx) {
            String str =getHintMapProperty(localeCtx, ATTRIBUTE_AUTOSUBMIT); 
            // Absent means false; otherwise parsed as in the outer isAutoSubmit.
            return str != null ? Boolean.parseBoolean(str) : false;
        }

        public double getFieldOrder(LocaleContext localeCtx) {
            String str = getHintMapProperty(localeCtx, ATTRIBUTE_CTL_FIELD_ORDER); 
            // Field order parses as a double, so "1.5" gives 1.5; absent gives 0.
            return str != null ? Double.parseDouble(str) : 0;
        }

        public String getCategory(LocaleContext localeCtx)
        {
            return getHintMapProperty(localeCtx, ATTRIBUTE_CTL_CATEGORY);
        }

        /**
         * Both generic getters return the same raw map value for any hint name.
         */
        public String getHint(LocaleContext localeCtx, String sHintName) { 
            return getHintMapProperty(localeCtx, sHintName);
        }

        public String getHintValue(LocaleContext localeCtx, String sHintName) {
            return getHintMapProperty(localeCtx, sHintName);
        }

        public boolean displayInShortForm(LocaleContext localeCtx)
        {
            String str =  getHintMapProperty(localeCtx, "CATEGORY"); 
            // No CATEGORY value means short form; otherwise only the exact, case-sensitive
            // "Summary" does, so "summary" gives false.
            return str!=null? "Summary".equals(str):true;
        }

        public String getDefinitionState(LocaleContext localeCtx) {
            return getHintMapProperty(localeCtx, ATTRIBUTE_DEFINITION_STATE);
        }
        
        public boolean hasFormatInformation(LocaleContext localeCtx) {
            // Only a formatter entry counts as format information; a format string alone does not.
            return getHintMapProperty(localeCtx, FMT_FORMATTER) != null;
        }
        
        public Formatter getFormatter(LocaleContext localeCtx) { 
            String str = getHintMapProperty(localeCtx, FMT_FORMATTER);
            return FormatterFactory.getFormatter(str, localeCtx);
        }

        public String getFormat(LocaleContext localeCtx) {
            return getHintMapProperty(localeCtx, FMT_FORMAT);
        }

        public String getFormatterClassName(LocaleContext localeCtx) {
            return getHintMapProperty(localeCtx, FMT_FORMATTER);
        }
        
        public Object parseFormattedAttribute(String sValue, LocaleContext localeCtx) {
            // Parsing and formatting use the view attribute's settings, not any PDef format value.
            return getViewAttributeDef().parseFormattedAttribute(sValue, localeCtx);
        }

        public String getFormattedAttribute(AttributeList attrList, LocaleContext localeCtx) {
            return getViewAttributeDef().getFormattedAttribute(attrList, localeCtx);
        }

        public String getLOVName() {
            // Called without a locale, matching the outer getLOVName, which takes none.
            return getHintMapProperty(null,HINT_NAME_LOVNAME);
        }

        public String getPayloadHint(LocaleContext localeCtx) {
            return getHintMapProperty(localeCtx,ATTRIBUTE_PAYLOAD_HINT);
        }

        public String[][] getCompOpers(LocaleContext locale) {
            return getViewAttributeDef().getCompOpers(locale);
        }

        public String getLocaleName(LocaleContext locale, String sName) {
            return getViewAttributeDef().getLocaleName(locale, sName);
        }
    }
    /**
     * Built only by the constructor; null when the view object is not a supported data-source view
     * object, and the lookups that use it check for null first.
     */
    private SIFAttrHintsHelper mSIFAttrHintsHelper;
}
