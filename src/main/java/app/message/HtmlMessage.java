/*
 * A UI message that adds a required HTML body and an optional base URL to the fields UiMessage
 * parses, and that can be rebuilt from a Parcel. writeToParcel writes the parent's fields first
 * and then html and baseUrl, and the Parcel constructor reads them back in that same order, so the
 * two must change together.
 */
package app.message;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import atd.exception.ProtocolException;
import atd.model.ErrorCode;

import unnamed.StringDecoder;

public final class HtmlMessage extends UiMessage {
    public static final Parcelable.Creator<HtmlMessage> CREATOR = new Parcelable.Creator<HtmlMessage>() {
        public HtmlMessage createFromParcel(Parcel source) {
            return new HtmlMessage(source);
        }
        
        public HtmlMessage[] newArray(int size) {
            return new HtmlMessage[size];
        }
    };
    private final String html;
    private final String baseUrl;
    
    public HtmlMessage(JSONObject json) throws ProtocolException {
        super(json);

        try {
            html = readString(json, StringDecoder.decode(-7892692630576L));
            // A missing base URL is allowed; a missing html field raises a JSONException, caught
            // below.
            baseUrl = readOptionalString(json, StringDecoder.decode(-7927052368944L));
        } catch (JSONException e) {
            throw new ProtocolException(StringDecoder.decode(-7991476878384L), e, ErrorCode.DATA_ELEMENT_MISSING);
        }
    }
    
    public String getHtml() {
        return html;
    }
    
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HtmlMessage)) return false;
        // UiMessage.equals already requires the same runtime class and equal type and kind, so
        // only the extra fields are compared here.
        if (!super.equals(o)) return false;
        
        HtmlMessage that = (HtmlMessage) o;
        
        if (html != null ? !html.equals(that.html) : that.html != null) return false;
        return baseUrl != null ? baseUrl.equals(that.baseUrl) : that.baseUrl == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (html != null ? html.hashCode() : 0);
        result = 31 * result + (baseUrl != null ? baseUrl.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first because the Parcel constructor calls super(in) before reading
        // html and baseUrl.
        super.writeToParcel(dest, flags);
        
        dest.writeString(html);
        dest.writeString(baseUrl);
    }
    
    public HtmlMessage(Parcel in) {
        super(in);
        html = in.readString();
        baseUrl = in.readString();
    }
}
