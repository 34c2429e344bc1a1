/*
 * Stand-in for the Firebase Auth call (not served) that PhoneTokenCallback answers for: the client the sign-in
 * goes on through and the result handler it fails with. It keeps what it is given.
 */
package unnamed;

public final class TokenOwner {

    public final AuthClient client;
    public final ResultHandler resultHandler;

    public TokenOwner(AuthClient client, ResultHandler resultHandler) {
        this.client = client;
        this.resultHandler = resultHandler;
    }
}
