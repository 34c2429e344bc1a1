package app.message;

import org.json.JSONException;
import org.json.JSONObject;

import atd.exception.ProtocolException;
import atd.model.ErrorCode;

import unnamed.StringDecoder;

/**
 * Parses a non-interactive informational message with five required text fields; any missing or
 * mistyped field becomes a ProtocolException reporting a missing data element.
 */
public class InfoMessage extends ParsedMessage {
    private final String title;
    private final String subtitle;
    private final String body;
    private final String footer;
    private final String note;
    
    public InfoMessage(JSONObject json) throws ProtocolException {
        super(json);
        
        try {
            // The fields are read in order and the first failure stops parsing; only title, body
            // and footer have getters.
            title = readString(json, StringDecoder.decode(-7420246228016L));
            subtitle = readString(json, StringDecoder.decode(-7463195900976L));
            body = readString(json, StringDecoder.decode(-7527620410416L));
            footer = readString(json, StringDecoder.decode(-7600634854448L));
            note = readString(json, StringDecoder.decode(-7652174462000L));
        } catch (JSONException e) {
            throw new ProtocolException(StringDecoder.decode(-7725188906032L), e, ErrorCode.DATA_ELEMENT_MISSING);
        }
    }
    
    public String getTitle() {
        return title;
    }
    
    public String getBody() {
        return body;
    }
    
    public String getFooter() {
        return footer;
    }
    
    @Override
    public String parseField(JSONObject json, String key) throws ProtocolException {
        return readField(json, key);
    }
    
    @Override
    public boolean isInteractive() {
        return false;
    }
}
