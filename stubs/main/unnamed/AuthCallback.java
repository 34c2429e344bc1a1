/*
 * Stand-in for the Firebase Auth callback (not served) that PhoneTokenCallback and TokenCallbackAdapter
 * implement (the reply on success, the error string on failure). RemoveUserCallback and UpdateDisplayNameCallback
 * call it, under the same name, with a Status and with the account they updated; those two are not what the
 * implementing copies handle, and no copy says what they do, so they throw.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public interface AuthCallback {

    void onSuccess(Object result);

    void onFailure(String error);

    default void onFailure(Status status) {
        throw new UnsupportedOperationException("onFailure(Status) is not known for this callback");
    }

    default void onAccountInfo(AccountInfo info, UserAccount account) {
        throw new UnsupportedOperationException("onAccountInfo is not known for this callback");
    }
}
