/*
 * Stand-in for the callback of a Firebase Auth API call (firebase-auth is not served), as RemoveUserCallback,
 * TaskResultCallback and UpdateDisplayNameCallback implement it: the reply on success, the error string on failure.
 */
package unnamed;

public interface ApiCallback {

    void onSuccess(Object result);

    void onFailure(String error);
}
