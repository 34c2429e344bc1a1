package app.message;

import org.json.JSONObject;

import atd.exception.ProtocolException;

/**
 * A challenge that is answered outside the app.
 */
public final class OutOfBandMessage extends UiMessage {

    public OutOfBandMessage(JSONObject json) throws ProtocolException {
        super(json);
    }
}
