package oracle.adf.model.adapter.dataformat.json;

/**
 * Thrown when a JSON schema cannot be read or turned into structure definitions.
 */
public class JSONSchemaException extends RuntimeException {
    public JSONSchemaException(String message) {
        super(message);
    }

    /**
     * Keeps the read or conversion error as the cause.
     */
    public JSONSchemaException(String message, Throwable cause) {
        super(message, cause);
    }
}
