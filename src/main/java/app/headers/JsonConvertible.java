/*
 * Lets a type turn itself into a JSONObject, or fail with JSONException.
 */
package app.headers;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonConvertible {
    JSONObject toJson() throws JSONException;
}
