/*
 * Holds a protobuf-style message with three fields (an int-coded type, a string value and a zzyu
 * payload) and one shared default instance, registered with ProtoMessage when the class loads.
 * Static setters write fields straight into a given instance for the builder's use, and getters
 * read them back. getType maps the stored int back to a zzid constant. dispatch answers
 * ProtoMessage's numbered requests for metadata, new instances, builders and the default instance.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzid;
import com.google.android.gms.internal.firebase_auth_api.zzyu;

public final class AccountInfoRequest extends ProtoMessage<AccountInfoRequest, AccountInfoRequestBuilder> implements ProtoMessageView {
    private static final AccountInfoRequest DEFAULT_INSTANCE;
    private int type;
    private String value = "";
    private zzyu data = zzyu.zzb;

    static {
        AccountInfoRequest accountInfoRequest = new AccountInfoRequest();
        DEFAULT_INSTANCE = accountInfoRequest;
        ProtoMessage.registerDefaultInstance(AccountInfoRequest.class, accountInfoRequest);
    }

    /**
     * Stores the int that zza reports, not the constant itself, so getType has to convert it back.
     */
    public static void setType(AccountInfoRequest accountInfoRequest, zzid typeValue) {
        accountInfoRequest.type = typeValue.zza();
    }

    public static AccountInfoRequestBuilder newBuilder() {
        return (AccountInfoRequestBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static AccountInfoRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static AccountInfoRequest getInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setValue(AccountInfoRequest accountInfoRequest, String str) {
        accountInfoRequest.value = str;
    }

    public static void setData(AccountInfoRequest accountInfoRequest, zzyu bytes) {
        accountInfoRequest.data = bytes;
    }

    @Override // unnamed.ProtoMessage
    public final Object dispatch(int i, Object obj, Object obj2) {
        // Cases are shifted by one. A request code of 1 hits case 0 and returns byte 1, and 4 hits
        // case 3 and yields a fresh instance. Code 2 has no case and returns null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return ProtoMessage.buildMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 3:
                return new AccountInfoRequest();
            case 4:
                return new AccountInfoRequestBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public final String getValue() {
        return this.value;
    }

    public final zzyu getData() {
        return this.data;
    }

    public final zzid getType() {
        // Codes that zzb can't map come back null and are reported as UNRECOGNIZED instead, so
        // this getter does not return null.
        zzid typeValue = zzid.zzb(this.type);
        return typeValue == null ? zzid.UNRECOGNIZED : typeValue;
    }
}
