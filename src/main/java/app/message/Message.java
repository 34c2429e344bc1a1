/*
 * Abstract base for outgoing messages: it holds the message kind, the app, device, session and
 * request ids and a sequence number, and writes them into a JSON object that subclasses extend by
 * calling super.toJson. The ids are fixed at construction, while the sequence number can change
 * later.
 */
package app.message;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.headers.JsonConvertible;
import atd.model.MessageKind;

import unnamed.StringDecoder;

public abstract class Message implements JsonConvertible {
    private final MessageKind type;
    private final String appId;
    private final String deviceId;
    private final String sessionId;
    private final String requestId;
    /**
     * Stays 0 until setSequenceNumber is called; toJson reads it at call time, so set it before
     * serializing when another value is needed.
     */
    private int sequenceNumber;
    
    public Message(MessageKind type, String appId, String deviceId, String sessionId, String requestId) {
        this.type = type;
        this.appId = appId;
        this.deviceId = deviceId;
        this.sessionId = sessionId;
        this.requestId = requestId;
    }
    
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode(-9185477786672L), type.getValue());
        json.put(StringDecoder.decode(-9237017394224L), appId);
        json.put(StringDecoder.decode(-9301441903664L), deviceId);
        json.put(StringDecoder.decode(-9391636216880L), sessionId);
        json.put(StringDecoder.decode(-9438880857136L), requestId);
        // Formatting with Locale.ROOT keeps the number's text independent of the device locale.
        json.put(StringDecoder.decode(-9486125497392L), String.format(Locale.ROOT, StringDecoder.decode(-9550550006832L), sequenceNumber));
        return json;
    }
    
    public MessageKind getType() {
        return type;
    }
    
    public abstract boolean requiresResponse();
    
    public String getAppId() {
        return appId;
    }
    
    public String getDeviceId() {
        return deviceId;
    }
    
    public String getSessionId() {
        return sessionId;
    }
    
    public String getRequestId() {
        return requestId;
    }
    
    public int getSequenceNumber() {
        return sequenceNumber;
    }
    
    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }
}
