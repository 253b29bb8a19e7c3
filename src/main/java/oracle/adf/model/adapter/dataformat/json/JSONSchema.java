/*
 * Holds one JSON schema document, its parsed JsonNode content and the URI that identifies it, both
 * fixed at construction.
 */
package oracle.adf.model.adapter.dataformat.json;

import java.net.URI;

import org.codehaus.jackson.JsonNode;

/**
 * A JSON schema document with its id.
 */
class JSONSchema
{
    private URI id;
    private JsonNode content;


    JSONSchema(URI id, JsonNode content) {
        this.id = id;
        this.content = content;
    }

    URI getId() {
        return id;
    }

    JsonNode getContent() {
        return content;
    }




}
