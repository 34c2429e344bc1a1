/*
 * Stand-in for Adyen checkout 3.x's ValidationUtils.isClientKeyValid (base; the served 3.8.3 AARs are built
 * on the old support library and cannot run with AndroidX here): a client key names its environment, "test_"
 * or "live_", ahead of the key.
 */
package unnamed;

public final class ClientKeyValidator {

    public static boolean isValid(String clientKey) {
        return clientKey != null && clientKey.matches("(test|live)_\\w+");
    }
}
