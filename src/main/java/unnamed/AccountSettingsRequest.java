/*
 * Defines a ProtoMessage subclass holding an int version and a nested AccountSettings, backed by
 * one registered default instance. Instances come from the builder returned by newBuilder or are
 * decoded with parseFrom. parseFrom hands the bytes and extension lookup to ProtoMessage.parse,
 * with the default instance as the template. Static setters change a given instance in place, and
 * getSettings substitutes the AccountSettings default when none was set.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzyu;

public final class AccountSettingsRequest extends ProtoMessage<AccountSettingsRequest, AccountSettingsRequestBuilder> implements ProtoMessageView {
    private static final AccountSettingsRequest DEFAULT_INSTANCE;
    private int version;
    private AccountSettings settings;

    static {
        AccountSettingsRequest accountSettingsRequest = new AccountSettingsRequest();
        DEFAULT_INSTANCE = accountSettingsRequest;
        ProtoMessage.registerDefaultInstance(AccountSettingsRequest.class, accountSettingsRequest);
    }

    public static AccountSettingsRequestBuilder newBuilder() {
        return (AccountSettingsRequestBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static AccountSettingsRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static AccountSettingsRequest parseFrom(zzyu bytes, ExtensionLookup extensions) {
        return ProtoMessage.parse(DEFAULT_INSTANCE, bytes, extensions);
    }

    public static void setSettings(AccountSettingsRequest accountSettingsRequest, AccountSettings newSettings) {
        // getClass() serves as a null check: a null argument throws NullPointerException here,
        // before the field is written.
        newSettings.getClass();
        accountSettingsRequest.settings = newSettings;
    }

    public static void clearVersion(AccountSettingsRequest accountSettingsRequest, int i) {
        accountSettingsRequest.version = 0;
    }

    @Override // unnamed.ProtoMessage
    public final Object dispatch(int i, Object obj, Object obj2) {
        // The request code minus one selects the case. Unlisted codes such as 2 (case 1) fall to
        // default and return null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return ProtoMessage.buildMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", ""});
            case 3:
                return new AccountSettingsRequest();
            case 4:
                return new AccountSettingsRequestBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public final int getVersion() {
        return this.version;
    }

    public final AccountSettings getSettings() {
        // Unset settings stay null inside the object, but readers get the shared default instead
        // of null.
        AccountSettings currentSettings = this.settings;
        return currentSettings == null ? AccountSettings.getDefaultInstance() : currentSettings;
    }
}
