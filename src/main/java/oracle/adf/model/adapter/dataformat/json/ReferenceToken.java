package oracle.adf.model.adapter.dataformat.json;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a JSON pointer, or a plain "a/b" path, into the tokens that select nodes in a schema
 * document.
 */
final class ReferenceToken {
    private ReferenceToken() {
    }

    /**
     * A JSON pointer is empty or starts with "/".
     */
    static boolean isValidJSONPointer(String input) {
        // A null input is not a pointer. An empty one selects the whole document.
        return input != null && (input.isEmpty() || input.charAt(0) == '/');
    }

    /**
     * "/definitions/a~1b" gives [definitions, a/b]; the list can be changed by the caller.
     */
    static List<String> tokensFromJSONPointer(String pointer) {
        // Only the leading "/" is dropped, so "/" gives one empty token [""] and "" gives none.
        return tokens(pointer.substring(pointer.isEmpty() ? 0 : 1));
    }

    /**
     * "definitions/address" gives [definitions, address].
     */
    static List<String> pathFromInput(String input) {
        return tokens(input);
    }

    private static List<String> tokens(String path) {
        List<String> tokens = new ArrayList<String>();
        if (path.isEmpty()) {
            return tokens;
        }
        // The limit -1 keeps trailing empty tokens, e.g. "a/" gives [a, ""].
        for (String token : path.split("/", -1)) {
            // "~1" is unescaped before "~0", so "~01" becomes "~1" and not "/".
            tokens.add(token.replace("~1", "/").replace("~0", "~"));
        }
        return tokens;
    }
}
