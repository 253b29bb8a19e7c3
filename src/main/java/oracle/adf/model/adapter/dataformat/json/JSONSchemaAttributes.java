/*
 * Lists the JSON schema keywords the parser understands and how each keyword's value becomes a
 * Java value. getNodeValue looks a keyword up by name in a schema node and passes the found node
 * to the constant's getNodeValueInternal. By default that method returns the node's text, and
 * individual constants override it to return numbers, booleans, string lists or the raw JsonNode.
 * The overrides throw JSONSchemaException for negative counts, invalid regular expressions or
 * malformed required lists. getPropertyNameForUIHint gives the name under which schema types such
 * as IntegerTypeSchema store a keyword on an attribute definition.
 */
package oracle.adf.model.adapter.dataformat.json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;

/**
 * Enum for JSON Schema defined attributes.
 * 
 * 
 */
enum JSONSchemaAttributes {
    multipleOf() {
        // Returns the Number as Jackson parsed it, so both integer and decimal multipliers are
        // kept.
        protected Number getNodeValueInternal(JsonNode valueNode) {
            return valueNode.getNumberValue();
        }
    },
    maximum() {
        protected Number getNodeValueInternal(JsonNode valueNode) {
            return valueNode.getNumberValue();
        }
        protected String getPropertyNameForUIHint() {
          return "maxValue";
        }
    },
    exclusiveMaximum(false) {
        protected Boolean getNodeValueInternal(JsonNode valueNode) {
            return valueNode.getBooleanValue();
        }
    },
    minimum() {
        protected Number getNodeValueInternal(JsonNode valueNode) {
            return valueNode.getNumberValue();
        }
        protected String getPropertyNameForUIHint() {
          return "minValue";
        }
    },
    exclusiveMinimum(false) {
        protected Boolean getNodeValueInternal(JsonNode valueNode) {
            return valueNode.getBooleanValue();
        }
    },
    maxLength() {
        protected Integer getNodeValueInternal(JsonNode valueNode) {
            // Negative lengths are rejected, e.g. maxLength -1 throws while 0 is accepted;
            // minLength, maxItems and minItems apply the same check.
            Integer value = valueNode.getIntValue();
            if(value<0)
                throw new JSONSchemaException("Max length cannot be negative: "+value);
            return value;
        }
        protected String getPropertyNameForUIHint() {
          return "maxLength";
        }
    },
    minLength(Integer.valueOf(0)) {
        protected Integer getNodeValueInternal(JsonNode valueNode) {
            Integer value = valueNode.getIntValue();
            if(value<0)
                throw new JSONSchemaException("Minimal length cannot be negative: "+value);
            return value;
        }
        protected String getPropertyNameForUIHint() {
          return "minLength";
        }
    },
    pattern() {
        protected String getNodeValueInternal(JsonNode valueNode) {
            // The text is read through the default conversion and compiled only to validate it;
            // callers get the string back, not a compiled Pattern.
            String value = (String) super.getNodeValueInternal(valueNode);
            if (value != null) {
                try {
                    Pattern.compile(value);
                }
                catch (PatternSyntaxException psex) {
                    throw new JSONSchemaException("Invalid regular expression for pattern: "+value+". ERROR: "+psex, psex);
                }
            }
            return value;
        }
    },
    // arrays
    additionalItems() {
        // Kept as a raw JsonNode because the keyword may be either a boolean or a schema object,
        // and callers inspect the node themselves.
        protected JsonNode getNodeValueInternal(JsonNode booleanOrObjectNode) {
            return booleanOrObjectNode;
        }
    },
    items() {
        // Returned as a raw node so ArrayTypeSchema can build the item schema from it.
        protected JsonNode getNodeValueInternal(JsonNode arrayValueNode) {
            return arrayValueNode;
        }
    },
    maxItems() {
        protected Integer getNodeValueInternal(JsonNode valueNode) {
            Integer value = valueNode.getIntValue();
            if(value<0)
                throw new JSONSchemaException("Maximum number of list items cannot be negative: "+value);
            return value;
        }
    },
    minItems(Integer.valueOf(0)) {
        protected Integer getNodeValueInternal(JsonNode valueNode) {
            Integer value = valueNode.getIntValue();
            if(value<0)
                throw new JSONSchemaException("Minimum number of list items cannot be negative: "+value);
            return value;
        }
    },
    uniqueItems(false) {
        protected Boolean getNodeValueInternal(JsonNode valueNode) {
            return valueNode.getBooleanValue();
        }
    },
    //end of arrays
    // objects
    maxProperties() {
        protected Number getNodeValueInternal(JsonNode valueNode) {
            return valueNode.getNumberValue();
        }
    },
    minProperties(Integer.valueOf(0)) {
        protected Number getNodeValueInternal(JsonNode valueNode) {
            return valueNode.getNumberValue();
        }
    },
    required() {
        protected List<String> getNodeValueInternal(JsonNode valueNode) {
            // required must be an array with at least one element, and either violation throws.
            if(!valueNode.isArray())
                throw new JSONSchemaException("\"required\" node must be an Array");
            ArrayNode requiredAttributesNode = (ArrayNode)valueNode;
            int requiredAttributesSize = requiredAttributesNode.size();
            if(requiredAttributesSize<1)
                throw new JSONSchemaException("\"required\" node must be an Array and must have at least one element");
            List<String> requiredAttributes = new ArrayList<String>(requiredAttributesSize);
            // Each element is converted with asText in array order and duplicates are kept, e.g.
            // ["id","name"] gives the list id, name.
            for(Iterator<JsonNode> requiredAttrNodes = requiredAttributesNode.getElements();requiredAttrNodes.hasNext();) {
                JsonNode requiredAttrNode = requiredAttrNodes.next();
                requiredAttributes.add(requiredAttrNode.asText());
            }
            return requiredAttributes;
        }
    },
    // can be ObjectNode or boolean
    additionalProperties() {
        protected JsonNode getNodeValueInternal(JsonNode objectOrBooleanNode) {
            return objectOrBooleanNode;
        }
    },
    properties() {
        protected JsonNode getNodeValueInternal(JsonNode valueNode) {
            return valueNode;
        }    
    },
    patternProperties() {
        protected JsonNode getNodeValueInternal(JsonNode objectNode) {
            return objectNode;
        }    
    },
    /**
     * Constants without a body, such as dependencies or type, use the default text conversion.
     */
    dependencies,
    //end of objects
    type,
    allOf() {
        protected JsonNode getNodeValueInternal(JsonNode valueNode) {
            return valueNode;
        }    
       },
    anyOf() {
        protected JsonNode getNodeValueInternal(JsonNode valueNode) {
            return valueNode;
        }    
    },
    oneOf() {
        protected JsonNode getNodeValueInternal(JsonNode valueNode) {
            return valueNode;
        }    
    },
    not,
    title() {
        protected String getPropertyNameForUIHint() {
          // title is exposed to attribute definitions under LABEL instead of its keyword name.
          return "LABEL";
        }
    },
    description() {
        protected String getPropertyNameForUIHint() {
          return "description";
        }    
    },
    format() {
        protected String getPropertyNameForUIHint() {
          return "format";
        }    
    },
    id,
    $ref,
    $schema,
    definitions,
    links,
    href,
    rel,
    media,
    binaryEncoding,
    mediaType,
    readOnly(false),
    targetSchema,
    method,
    enctype,
    fragmentResolution,
    readonly,
    contentEncoding,
    pathStart,
    /**
     * enum and default are Java keywords, so these constants carry a prefix and pass the real JSON
     * keyword through the String constructor.
     */
    _enum("enum"),
    _default("default");
    /**
     * The key looked up in schema nodes, also returned by toString, so _enum prints as enum.
     */
    private String attributeName;
    private Object defaultVal;

    private JSONSchemaAttributes() {
        this.attributeName = this.name();
    }

    /**
     * A String argument selects this constructor over the Object one because it is more specific,
     * so _enum("enum") sets the name, while readOnly(false) and minItems(Integer.valueOf(0)) set a
     * default.
     */
    private JSONSchemaAttributes(String attributeName) {
      this.attributeName = attributeName;
    }

    private JSONSchemaAttributes(Object defaultVal) {
        // this() first sets the name to the constant's own name, then the default value is stored.
        this();
        this.defaultVal = defaultVal;
    }

    String getAttributeName() {
        return attributeName;
    }
    
    public String toString() {
        return getAttributeName();
    }

    /**
     * Reads the value of this attribute from the given JSON schema node.
     * 
     * @param containerNode JSONNode to be parsed. It should be an ObjectNode
     * @return value corresponding to the attribute. If no attribute of name {@link #getAttributeName()} exists in
     *        containerNode then null is returned;
     */
    Object getNodeValue(JsonNode containerNode) {
        // A missing keyword returns null without calling the conversion, so overrides only ever
        // see nodes that are present.
        JsonNode valueNode = containerNode.get(getAttributeName());
        if (valueNode == null) {
            return null;
        } else {
            return getNodeValueInternal(valueNode);
        }
    }

    protected Object getNodeValueInternal(JsonNode valueNode) {
        // The default conversion uses asText, so a number or boolean under a text keyword comes
        // back as its text form.
        return valueNode.asText();
    }
    
    protected String getPropertyNameForUIHint() {
      // Unless a constant overrides this, the hint name is the JSON keyword itself, e.g.
      // exclusiveMaximum or multipleOf.
      return getAttributeName();
    }

}
