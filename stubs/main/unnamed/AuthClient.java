/*
 * Stand-in for the Firebase Auth client (not served) that the sign-in callbacks go on through. Its static
 * methods are the accessors the copies call; each hands its arguments on to the client's own method. Arguments
 * that the copies pass only as null are typed Object.
 */
package unnamed;

public interface AuthClient {

    void completeSignIn(AccountInfo info, Object userInfo, String providerId, boolean isNewUser, Object credential,
            ResultHandler resultHandler, AuthCallback callback);

    void lookupAccount(ResultHandler resultHandler, AccountInfo info, RequestBuilder request, AuthCallback callback);

    static void completeSignIn(AuthClient client, AccountInfo info, Object userInfo, String providerId, boolean isNewUser,
            Object credential, ResultHandler resultHandler, AuthCallback callback) {
        client.completeSignIn(info, userInfo, providerId, isNewUser, credential, resultHandler, callback);
    }

    static void lookupAccount(AuthClient client, ResultHandler resultHandler, AccountInfo info, RequestBuilder request,
            AuthCallback callback) {
        client.lookupAccount(resultHandler, info, request, callback);
    }
}
