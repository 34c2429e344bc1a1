/*
 * Holds up to three image URIs, a default and dark and light variants, read from a JSON object,
 * and requires at least one of them. parseOptional covers the case where the image object itself
 * may be absent. The instance is written to and rebuilt from a Parcel as three strings in the
 * fixed order uri, darkUri, lightUri.
 */
package app.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

import atd.exception.ProtocolException;
import atd.model.ErrorCode;

import unnamed.StringDecoder;

public final class ImageMessage extends MessageBase implements Parcelable {
    public static final Parcelable.Creator<ImageMessage> CREATOR = new Parcelable.Creator<ImageMessage>() {
        public ImageMessage createFromParcel(Parcel source) {
            return new ImageMessage(source);
        }
        
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
    private final Uri uri;
    private final Uri darkUri;
    private final Uri lightUri;
    
    public ImageMessage(JSONObject json) throws ProtocolException {
        super(json);
        
        this.uri = readOptionalUri(json, StringDecoder.decode(-8240584981552L));
        this.darkUri = readOptionalUri(json, StringDecoder.decode(-8270649752624L));
        this.lightUri = readOptionalUri(json, StringDecoder.decode(-8292124589104L));
        // Each URI is optional on its own, but an object with none of the three is rejected.
        if (uri == null && darkUri == null && lightUri == null)
            throw new ProtocolException(StringDecoder.decode(-8335074262064L), ErrorCode.DATA_ELEMENT_INVALID_FORMAT);
    }
    
    /**
     * Returns null when key is absent or its value is not a JSON object, as optJSONObject does; a
     * present but invalid object is rethrown with the key appended to the message and the original
     * error as cause.
     */
    public static ImageMessage parseOptional(JSONObject json, String key) throws ProtocolException {
        JSONObject imageJson = json.optJSONObject(key);
        if (imageJson != null) {
            try {
                return new ImageMessage(imageJson);
            } catch (ProtocolException e) {
                throw new ProtocolException(StringDecoder.decode(-8128915831856L) + key, e,
                        ErrorCode.DATA_ELEMENT_INVALID_FORMAT);
            }
        } else {
            return null;
        }
    }
    
    public Uri getDarkUri() {
        return darkUri;
    }
    
    public Uri getLightUri() {
        return lightUri;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class check, so a subclass instance never equals an ImageMessage.
        if (o == null || ImageMessage.class != o.getClass()) return false;
        
        ImageMessage that = (ImageMessage) o;
        
        if (uri != null ? !uri.equals(that.uri) : that.uri != null) return false;
        if (darkUri != null ? !darkUri.equals(that.darkUri) : that.darkUri != null) return false;
        return lightUri != null ? lightUri.equals(that.lightUri) : that.lightUri == null;
    }

    @Override
    public int hashCode() {
        int result = (uri != null ? uri.hashCode() : 0);
        result = 31 * result + (darkUri != null ? darkUri.hashCode() : 0);
        result = 31 * result + (lightUri != null ? lightUri.hashCode() : 0);
        return result;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in the Parcel constructor.
        writeUri(dest, uri);
        writeUri(dest, darkUri);
        writeUri(dest, lightUri);
    }
    
    public Uri getUri() {
        return uri;
    }
    
    private Uri readUri(Parcel parcel) {
        String uriString = parcel.readString();
        // Both a null and an empty string read back as null, so a Uri with empty text does not
        // survive a round trip.
        return !TextUtils.isEmpty(uriString) ? Uri.parse(uriString) : null;
    }
    
    public ImageMessage(Parcel in) {
        super(in);
        this.uri = readUri(in);
        this.darkUri = readUri(in);
        this.lightUri = readUri(in);
    }
    
    private void writeUri(Parcel dest, Uri uri) {
        if (uri != null) {
            dest.writeString(uri.toString());
        } else {
            // Writes an explicit null so the slot still takes its place and the following reads
            // stay aligned.
            dest.writeString(null);
        }
    }
}
