/*
 * Base for UI messages: the constructor reads a message type number and a response kind from JSON,
 * and parse reads the type number to choose which subclass to build. Instances are written to a
 * Parcel as the type value and then the kind name, and rebuilt from it in that order.
 */
package app.message;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import atd.exception.ProtocolException;
import atd.model.ErrorCode;
import atd.model.MessageType;
import atd.model.ResponseType;

import unnamed.StringDecoder;

public class UiMessage extends MessageBase implements Parcelable {
    public static final Parcelable.Creator<UiMessage> CREATOR = new Parcelable.Creator<UiMessage>() {
        public UiMessage createFromParcel(Parcel source) {
            return new UiMessage(source);
        }
        
        public UiMessage[] newArray(int size) {
            return new UiMessage[size];
        }
    };
    private final MessageType type;
    private final ResponseType kind;
    
    public UiMessage(JSONObject json) throws ProtocolException {
        super(json);

        try {
            type = MessageType.fromValue(json.getInt(StringDecoder.decode(-6316439632944L)));
            kind = ResponseType.fromName(readString(json, StringDecoder.decode(-6359389305904L)));
        } catch (JSONException e) {
            throw new ProtocolException(StringDecoder.decode(-6458173553712L), e, ErrorCode.DATA_ELEMENT_MISSING);
        }
    }
    
    /**
     * Text input, out-of-band and HTML types each map to their own class, while single and multi
     * select share SelectMessage.
     */
    public static UiMessage parse(JSONObject message) throws ProtocolException {
        int value;
        try {
            value = message.getInt(StringDecoder.decode(-6110281202736L));
        } catch (JSONException e) {
            // A missing or non-integer type field is reported as an invalid received message
            // rather than a missing element.
            throw new ProtocolException(StringDecoder.decode(-6153230875696L), e, ErrorCode.MESSAGE_RECEIVED_INVALID);
        }
        
        MessageType type = MessageType.fromValue(value);
        switch (type) {
            case SINGLE_TEXT_INPUT:
                return new TextInputMessage(message);
            case SINGLE_SELECT:
            case MULTI_SELECT:
                return new SelectMessage(message);
            case OUT_OF_BAND:
                return new OutOfBandMessage(message);
            case HTML_UI:
                return new HtmlMessage(message);
            default:
                // Any other type value that fromValue accepts reaches here and fails with an
                // unchecked exception carrying the value.
                throw new RuntimeException(StringDecoder.decode(-6213360417840L) + value);
        }
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the same runtime class, so a subclass never equals a plain UiMessage;
        // subclasses that call super.equals inherit this.
        if (o == null || getClass() != o.getClass()) return false;
        
        UiMessage uiMessage = (UiMessage) o;
        
        if (type != uiMessage.type) return false;
        return kind == uiMessage.kind;
    }
    
    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (kind != null ? kind.hashCode() : 0);
        return result;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: type value first, then kind name.
        dest.writeInt(type.getValue());
        dest.writeString(kind.name());
    }
    
    public UiMessage(Parcel in) {
        super(in);
        
        try {
            this.type = MessageType.fromValue(in.readInt());
            this.kind = ResponseType.fromName(in.readString());
        } catch (ProtocolException e) {
            // Wrapped unchecked because createFromParcel cannot throw checked exceptions; an
            // unknown type or kind in the Parcel fails here.
            throw new RuntimeException(e.getMessage(), e);
        }
    }
    
    public MessageType getType() {
        return type;
    }
}
