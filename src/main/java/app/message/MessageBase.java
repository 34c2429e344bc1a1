/*
 * Gives message classes shared JSON field readers; the constructors store nothing, so reading
 * fields is left to subclasses. Required readers throw JSONException when the key is absent, and
 * optional ones return null.
 */
package app.message;

import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the messages and message parts read from JSON, with the field readers they share.
 */
public abstract class MessageBase {

    public MessageBase(JSONObject json) {
    }

    protected MessageBase(Parcel in) {
    }

    protected String readString(JSONObject json, String key) throws JSONException {
        return json.getString(key);
    }

    protected String readOptionalString(JSONObject json, String key) {
        return json.optString(key, null);
    }

    protected int readInt(JSONObject json, String key) throws JSONException {
        return json.getInt(key);
    }

    protected Uri readOptionalUri(JSONObject json, String key) {
        String value = readOptionalString(json, key);
        // An absent key and an empty string both give null rather than an empty Uri.
        return TextUtils.isEmpty(value) ? null : Uri.parse(value);
    }
}
