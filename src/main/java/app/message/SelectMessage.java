package app.message;

import org.json.JSONObject;

import atd.exception.ProtocolException;

/**
 * A challenge that asks to pick one or more options.
 */
public final class SelectMessage extends UiMessage {

    public SelectMessage(JSONObject json) throws ProtocolException {
        super(json);
    }
}
