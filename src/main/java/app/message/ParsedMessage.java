/*
 * Base for whole incoming messages: each subclass parses its own fields and says whether it is
 * interactive. readField turns an absent value into a ProtocolException carrying
 * DATA_ELEMENT_MISSING, so a missing required element is reported as a protocol error, not a JSON
 * error.
 */
package app.message;

import org.json.JSONException;
import org.json.JSONObject;

import atd.exception.ProtocolException;
import atd.model.ErrorCode;

/**
 * A whole message received from the other party; each kind says how its fields are read.
 */
public abstract class ParsedMessage extends MessageBase {

    public ParsedMessage(JSONObject json) throws ProtocolException {
        super(json);
    }

    public abstract String parseField(JSONObject json, String key) throws ProtocolException, JSONException;

    public abstract boolean isInteractive();

    protected String readField(JSONObject json, String key) throws ProtocolException {
        String value = readOptionalString(json, key);
        if (value == null) {
            throw new ProtocolException("missing " + key, ErrorCode.DATA_ELEMENT_MISSING);
        }
        return value;
    }

    protected String readOptionalField(JSONObject json, String key) throws JSONException {
        // An absent key gives null, but a present key goes through getString and can still throw
        // JSONException.
        return json.has(key) ? json.getString(key) : null;
    }
}
