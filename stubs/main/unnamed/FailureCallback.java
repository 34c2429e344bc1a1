/*
 * Stand-in for the Firebase Auth callback (not served) that UpdateDisplayNameCallback hands a failure to.
 */
package unnamed;

public interface FailureCallback {

    void onFailure(String error);
}
