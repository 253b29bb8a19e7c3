package oracle.adf.model.rest;

import java.util.Map;

import oracle.adf.model.BindingContext;
import oracle.binding.DataControl;

/**
 * The factory that a REST data control definition names: it creates the data control of the
 * definition for a binding context.
 */
public class RestDataControlFactoryImpl {

    /**
     * A REST data control of the given name, set up as a bean data control over the definition's
     * own data control, whose root structure it takes.
     */
    public DataControl createDataControl(BindingContext ctx, String name, Map params, RestDCDefinition def) {
        RestDataControl dc = new RestDataControl();
        // The definition must already be loaded, since its structure and data control are read
        // here.
        dc.initDCProperties(name, ctx, params, def.getStructure().getFullName(), def.createDataControl());
        return dc;
    }
}
