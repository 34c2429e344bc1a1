package atd.jwe;

import org.json.JSONObject;

import atd.key.KeySpec;

/**
 * The protected header of a JWE: its JSON and the content encryption it names.
 */
public final class JweHeader {
    private final JSONObject headerJson;
    private final KeySpec keySpec;

    public JweHeader(JSONObject headerJson, KeySpec keySpec) {
        this.headerJson = headerJson;
        this.keySpec = keySpec;
    }

    public KeySpec getKeySpec() {
        return keySpec;
    }

    public JSONObject getHeaderJson() {
        return headerJson;
    }
}
