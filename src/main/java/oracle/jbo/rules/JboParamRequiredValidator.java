package oracle.jbo.rules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.jbo.AttrValException;
import oracle.jbo.CSMessageBundle;
import oracle.jbo.server.BoundParameter;
import oracle.jbo.server.BoundParameters;

/**
 * JboValidator for validating whether required or selective required parameters are set.
 */
public class JboParamRequiredValidator extends JboAbstractValidator
{
    /**
     * Constructs a JboParamRequiredValidator
     */
    public JboParamRequiredValidator()
    {
        super();
    }

    public boolean validateValue(Object v)
    {
        // Always passes, since the real checks need the whole parameter map and run in
        // validate(JboValidatorContext) rather than per value.
        return true;
    }

    /**
     * Uses the validator name as the XML element tag.
     */
    public String getDefXMLElementTag()
    {
      return getName();
    }
    
    /**
     * Checks a single parameter. Throws if a required parameter has no value;
     * collects selectively required parameter names and reports whether this one has a value.
     */
    private boolean validateParam(JboValidatorContext evObj, BoundParameter bp,
                                  Map<String, Object> varMap, ArrayList<String> selectiveNames) 
    {
      // The type is read from the "ParamType" UI hint, so a parameter without that hint is neither
      // required nor selectively required and is never checked.
      String type = bp.getParamType();
      boolean hasSelectiveValue = false;
      // A null value map is treated as empty, so every required parameter then fails and no
      // selective parameter counts as set.
      if(varMap == null)
        varMap = new HashMap<String, Object>();
      
      if(BoundParameter.PARAM_REQUIRED.equals(type))
      {
        // Only a null entry counts as missing; an empty string or other non-null value satisfies
        // the requirement.
        if (!hasData(bp, varMap))
        {
          AttrValException attrEx = 
          new AttrValException(evObj.getSourceType(),
                               CSMessageBundle.class,
                               "27035",
                               evObj.getSourceFullName(),
                               bp.getName());
          attrEx.setNeedsEntityToVOMapping(false);
          throw attrEx;
        }
      }
      if(BoundParameter.PARAM_SELECTIVELY_REQUIRED.equals(type))
      {
        // The name is recorded whether or not it has a value, so the group error can list every
        // parameter in the selective set.
        selectiveNames.add(bp.getName());
        if (hasData(bp, varMap))
        {
          hasSelectiveValue = true;
        }
      }
      return hasSelectiveValue;
    }

    private boolean hasData(BoundParameter bp, Map <String, Object> valueMap)
    {
      Object value = valueMap.get(bp.getName());
      return (value != null);
    }

    /** Implementation of JboAbstractValidator.validate
     * @param evObj  JboAbstractValidator.validate context instance.
     * @see oracle.jbo.rules.JboAbstractValidator
     */
    public void validate(JboValidatorContext evObj)
    {
      // Sources other than BoundParameters are ignored, so validation passes silently for them.
      Object source = evObj.getSource();
      if(source instanceof BoundParameters)
      {
        ArrayList<String> selectiveParamNames = new ArrayList<String>();
        boolean hasSelectiveValue = false;
        BoundParameters params = (BoundParameters)source;
        Map<String, Object> valueMap = (Map<String, Object>)evObj.getNewValue();

        if(params != null && params.getBoundParameters() != null)
        {
          List<BoundParameter> bpl = params.getBoundParameters();
          for(BoundParameter bp : bpl)
          {
            // validateParam runs for every parameter, also after a selective value was found.
            hasSelectiveValue = validateParam(evObj, bp, valueMap, selectiveParamNames) || hasSelectiveValue;
          }
        }
        //if there were selectively required parameters then one of them must have a value
        if(!selectiveParamNames.isEmpty() && !hasSelectiveValue)
        {
          // Builds a comma-separated list, e.g. names a, b, c become "a, b, c"; the emptiness
          // check above guarantees index 0 exists.
          StringBuffer paramNamesStr = new StringBuffer(selectiveParamNames.get(0));
          for(int i=1; i<selectiveParamNames.size(); i++)
             paramNamesStr.append(", "+selectiveParamNames.get(i));
          AttrValException attrEx = 
          new AttrValException(evObj.getSourceType(),
                               CSMessageBundle.class,
                               "27036",
                               evObj.getSourceFullName(),
                               paramNamesStr.toString());
          attrEx.setNeedsEntityToVOMapping(false);
          throw attrEx;
        }
      }
    }
}
