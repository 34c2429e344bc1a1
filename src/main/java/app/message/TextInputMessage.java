package app.message;

import org.json.JSONObject;

import atd.exception.ProtocolException;

/**
 * A challenge that asks for one text.
 */
public final class TextInputMessage extends UiMessage {

    public TextInputMessage(JSONObject json) throws ProtocolException {
        super(json);
    }
}
