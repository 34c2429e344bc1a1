/*
 * Parses one feature entry from JSON into an id, a name, a required flag and a data object,
 * turning any missing or mistyped field into a ProtocolException; parseList applies this to each
 * element of a JSON array.
 */
package app.message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import atd.exception.ProtocolException;
import atd.model.ErrorCode;

import unnamed.StringDecoder;

public class Feature extends MessageBase {
    /**
     * Empty, so the check below rejects every feature whose required flag is true, whatever its
     * name.
     */
    private static final Collection<String> allowedExtensions = Collections.emptyList();
    
    private final String id;
    private final String name;
    private final boolean required;
    private final JSONObject data;
    
    public Feature(JSONObject json) throws ProtocolException {
        super(json);
        
        try {
            id = readString(json, StringDecoder.decode(-8442448444464L));
            // Id and name are each limited to 64 characters; a 65-character value is rejected as
            // an invalid format.
            if (id.length() > 64)
                throw new ProtocolException(StringDecoder.decode(-8463923280944L), ErrorCode.DATA_ELEMENT_INVALID_FORMAT);
            name = readString(json, StringDecoder.decode(-8554117594160L));
            if (name.length() > 64)
                throw new ProtocolException(StringDecoder.decode(-8567002496048L), ErrorCode.DATA_ELEMENT_INVALID_FORMAT);
            required = json.getBoolean(StringDecoder.decode(-8657196809264L));
            if (required && !allowedExtensions.contains(name)) {
                throw new ProtocolException(StringDecoder.decode(-8747391122480L), ErrorCode.MESSAGE_EXTENSION_MISSING);
            }
            data = json.getJSONObject(StringDecoder.decode(-8923484781616L));
            // The limit applies to the data object's serialized text, not to its number of
            // entries.
            if (data.toString().length() > 8059)
                throw new ProtocolException(StringDecoder.decode(-8944959618096L), ErrorCode.DATA_ELEMENT_INVALID_FORMAT);
        } catch (JSONException e) {
            // A JSONException from any lookup, such as an absent key or a value of the wrong type,
            // is reported as a missing data element with the original exception as cause.
            throw new ProtocolException(StringDecoder.decode(-9035153931312L), e, ErrorCode.DATA_ELEMENT_MISSING);
        }
    }
    
    /**
     * Builds features in array order; the first invalid element aborts the whole list, and a
     * non-object element surfaces as a JSONException rather than a ProtocolException.
     */
    public static List<Feature> parseList(JSONArray jsonArray) throws ProtocolException, JSONException {
        List<Feature> features = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject featureJson = jsonArray.getJSONObject(i);
            features.add(new Feature(featureJson));
        }
        return features;
    }
}
