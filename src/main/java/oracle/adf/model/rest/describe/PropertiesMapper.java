package oracle.adf.model.rest.describe;

import java.util.Map;

import org.codehaus.jackson.node.ObjectNode;

/**
 * Class that returns properties from Jackson ObjectNode as a map.
 */
public abstract class PropertiesMapper {


    /**
     * Generates property map from ObjectNode
     * @param node Jackson Object Node
     * @return Map<String, Object>
     */
    public abstract Map<String, Object> getPropertiesMap(ObjectNode node);
}
