/*
 * Stand-in for the Firebase Auth interface (not served) of a server reply that fills itself in from its JSON
 * text, as TokenResponse implements it.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzpz;

public interface ParsableResponse {

    ParsableResponse parse(String json) throws zzpz;
}
