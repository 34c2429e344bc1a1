package app.message;

import org.json.JSONException;
import org.json.JSONObject;

import atd.exception.ProtocolException;
import atd.model.ErrorCode;
import atd.model.MessageType;
import atd.model.Placement;
import atd.model.ResponseType;

import unnamed.StringDecoder;

/**
 * Parses an interactive response definition: a count, a response type, a placement and a message
 * category, plus an embedded UI message when the response type offers choices.
 */
public final class ResponseMessage extends ParsedMessage {
    private final int count;
    private final ResponseType responseType;
    private final Placement placement;
    private final MessageType category;
    private final UiMessage extras;
    
    public ResponseMessage(JSONObject json) throws ProtocolException {
        super(json);
        
        try {
            count = readInt(json, StringDecoder.decode(-6578432638000L));
            responseType = ResponseType.fromName(readString(json, StringDecoder.decode(-6642857147440L)));
            // With choices the placement is optional and the category required; without them it is
            // the other way round, and no extras are parsed.
            placement = responseType.hasChoices()
                    ? Placement.fromName(readOptionalString(json, StringDecoder.decode(-6741641395248L)))
                    : Placement.fromName(readString(json, StringDecoder.decode(-6793181002800L)));
            category = responseType.hasChoices()
                    ? MessageType.fromCode(readString(json, StringDecoder.decode(-6844720610352L)))
                    : MessageType.fromCode(readOptionalString(json, StringDecoder.decode(-6887670283312L)));
            // The embedded UI message is parsed from this same JSON object, so the fields
            // UiMessage.parse needs must sit alongside these; without choices extras stays null.
            extras = responseType.hasChoices() ? UiMessage.parse(json) : null;
        } catch (JSONException e) {
            throw new ProtocolException(StringDecoder.decode(-6930619956272L), e, ErrorCode.DATA_ELEMENT_MISSING);
        }
    }
    
    public int getCount() {
        return count;
    }
    
    public String getHint() {
        return placement.getValue();
    }

    public UiMessage getExtras() {
        return extras;
    }
    
    public boolean isRequired() {
        return responseType.isRequired();
    }

    @Override
    public String parseField(JSONObject json, String key) throws ProtocolException, JSONException {
        return readOptionalField(json, key);
    }
    
    @Override
    public boolean isInteractive() {
        return true;
    }
}
