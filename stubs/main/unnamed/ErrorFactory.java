/*
 * Stand-in for the Firebase Auth helper (not served) that makes the exception for a reply that cannot be parsed.
 * The exception keeps the reply's type, its text and the cause.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzpz;

public final class ErrorFactory {

    private ErrorFactory() {
    }

    public static zzpz create(Exception cause, String type, String json) {
        return new zzpz("Failed to parse " + type + " from: " + json, cause);
    }
}
