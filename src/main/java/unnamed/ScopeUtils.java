package unnamed;

import android.util.Base64;

import java.security.SecureRandom;

/**
 * The log session id that SignInClient puts on its sign-in options: random, URL-safe Base64.
 */
public final class ScopeUtils {
    public static String getDefaultScope() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
