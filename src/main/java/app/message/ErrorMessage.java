/*
 * An outgoing message of kind ERROR that expects no reply; its JSON holds the base message fields
 * plus the error code's code, category, subcode and severity and a free-text description.
 */
package app.message;

import org.json.JSONException;
import org.json.JSONObject;

import atd.model.ErrorCode;
import atd.model.MessageKind;

import unnamed.StringDecoder;

public class ErrorMessage extends Message {
    private final ErrorCode errorCode;
    private final String errorMessage;
    
    public ErrorMessage(String appId, String deviceId, String sessionId, String requestId, ErrorCode errorCode,
                        String errorMessage) {
        super(MessageKind.ERROR, appId, deviceId, sessionId, requestId);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
    
    @Override
    public JSONObject toJson() throws JSONException {
        // Builds on the base fields so the error details land in the same object; errorCode must
        // be non-null here because each of its getters is called.
        JSONObject json = super.toJson();
        json.put(StringDecoder.decode(-7115303550000L), errorCode.getCode());
        json.put(StringDecoder.decode(-7158253222960L), errorCode.getCategory());
        json.put(StringDecoder.decode(-7222677732400L), errorCode.getSubcode());
        json.put(StringDecoder.decode(-7295692176432L), errorCode.getSeverity());
        json.put(StringDecoder.decode(-7368706620464L), errorMessage);
        return json;
    }
    
    @Override
    public boolean requiresResponse() {
        return false;
    }
}
