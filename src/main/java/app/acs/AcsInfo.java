/*
 * Reads two KeyMaterial entries and a URL string from a JSON object when constructed, and holds
 * them as final fields; only the first key and the URL have getters.
 */
package app.acs;

import atd.keymaterial.KeyMaterial;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringDecoder;

public final class AcsInfo {

    private final KeyMaterial acsEphemKey;
    private final KeyMaterial sdkEphemKey;
    private final String acsUrl;

    /**
     * Any missing key or wrong value type makes the JSONObject getters throw JSONException, so a
     * partly built instance never exists.
     */
    public AcsInfo(JSONObject json) throws JSONException {
        this.acsEphemKey = KeyMaterial.fromJson(json.getJSONObject(StringDecoder.decode(-17917146299440L)));
        this.sdkEphemKey = KeyMaterial.fromJson(json.getJSONObject(StringDecoder.decode(-17981570808880L)));
        this.acsUrl = json.getString(StringDecoder.decode(-18045995318320L));
    }

    public KeyMaterial getAcsEphemKey() {
        return acsEphemKey;
    }

    public String getAcsUrl() {
        return acsUrl;
    }
}
