/*
 * Stand-in for the Firebase Auth result callback (not served) that the sign-in callbacks fail with: a Status, or
 * a Status with the phone credentials to retry with.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public interface ResultHandler {

    void fail(Status status);

    void failWithCredential(Status status, PhoneCredentials credentials);
}
