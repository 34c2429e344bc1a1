/*
 * Stand-in for the protobuf message that AccountSettingsRequest carries, from Firebase Auth's shaded protobuf
 * (not served); its fields are not known. Only what the copy calls: the default instance.
 */
package unnamed;

public final class AccountSettings {

    private static final AccountSettings DEFAULT_INSTANCE = new AccountSettings();

    private AccountSettings() {
    }

    public static AccountSettings getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
