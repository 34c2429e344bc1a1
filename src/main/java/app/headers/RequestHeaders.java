package app.headers;

import app.http.ContentType;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringDecoder;

/**
 * A collection of common http headers
 */
public final class RequestHeaders {
    
    /**
     * @return The common headers used when sending an application/json request
     */
    public static Map<String, List<String>> jsonHeaders() {
        // LinkedHashMap keeps insertion order, so the two headers always come out in the order
        // they are put here.
        Map<String, List<String>> headers = new LinkedHashMap<>();
        headers.put(StringDecoder.decode(-17745347607600L), Arrays.asList(ContentType.MimeType.APPLICATION_JSON
                .withCharset(com.adyen.threeds2.internal.b.a)
                .build()
        ));
        headers.put(StringDecoder.decode(-17801182182448L), Arrays.asList(ContentType.MimeType.APPLICATION_JSON.getValue()));
        return headers;
    }

    /**
     * @return The common headers used when sending an application/jose+json request
     */
    public static Map<String, List<String>> joseHeaders() {
        Map<String, List<String>> headers = new LinkedHashMap<>();
        headers.put(StringDecoder.decode(-17831246953520L), Arrays.asList(ContentType.MimeType.APPLICATION_JOSE
                .withCharset(com.adyen.threeds2.internal.b.a)
                .build()
        ));
        // Two values, in this order: the JOSE type first, then plain JSON.
        headers.put(StringDecoder.decode(-17887081528368L), Arrays.asList(
                ContentType.MimeType.APPLICATION_JOSE.getValue(),
                ContentType.MimeType.APPLICATION_JSON.getValue()
        ));
        return headers;
    }

    /**
     * Merges two JsonObject instances in a single one. If the same key is used in the two initial
     * objects, the value from obj2 will be used, overwriting obj1 content
     * @param obj1 the first object to merge
     * @param obj2 the second object to merge
     * @return a new JsonObject containing the merged content of obj1 and obj2
     */
    public static JSONObject mergeJson(JSONObject obj1, JSONObject obj2) throws JSONException {
        JSONObject merged = new JSONObject();
        Iterator<String> it = obj1.keys();
        while(it.hasNext()) {
            String key = it.next();
            merged.put(key, obj1.get(key));
        }
        // obj2 is copied second so its values overwrite obj1's for shared keys.
        it = obj2.keys();
        while(it.hasNext()) {
            String key = it.next();
            merged.put(key, obj2.get(key));
        }
        return merged;
    }
}
