/*
 * Stand-in for the callback of a Firebase Auth API call (firebase-auth is not served), as TokenCallback implements
 * it: the reply on success, the error string on failure.
 */
package unnamed;

public interface ResultCallback {

    void onSuccess(Object result);

    void onFailure(String error);
}
