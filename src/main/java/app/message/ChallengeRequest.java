/*
 * An outgoing request of kind CHALLENGE_REQUEST that always expects a reply, and that can carry a
 * FieldValidator whose JSON is merged into the base message fields.
 */
package app.message;

import org.json.JSONException;
import org.json.JSONObject;

import app.headers.RequestHeaders;
import atd.model.MessageKind;
import app.validation.FieldValidator;

public final class ChallengeRequest extends Message {
    private final FieldValidator validator;
    
    public ChallengeRequest(String appId, String deviceId, String sessionId, String requestId) {
        // Passes no validator, so toJson returns the base fields only.
        this(appId, deviceId, sessionId, requestId, null);
    }
    
    @Override
    public JSONObject toJson() throws JSONException {
        // The validator's output, which is an empty object when its value fails validation, is
        // combined with the base fields through RequestHeaders.mergeJson.
        return validator != null ? RequestHeaders.mergeJson(super.toJson(), validator.toJson()) : super.toJson();
    }
    
    public FieldValidator getValidator() {
        return validator;
    }
    
    public ChallengeRequest(String appId, String deviceId, String sessionId, String requestId,
                            FieldValidator validator) {
        super(MessageKind.CHALLENGE_REQUEST, appId, deviceId, sessionId, requestId);
        this.validator = validator;
    }
    
    @Override
    public boolean requiresResponse() {
        return true;
    }
}
