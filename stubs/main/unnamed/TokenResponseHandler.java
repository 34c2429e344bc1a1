/*
 * Stand-in for the Firebase Auth callback (not served) that gets the reply to TokenCallback's request. What it
 * does with the reply is not known; it keeps what it is made with.
 */
package unnamed;

public final class TokenResponseHandler {

    public final TokenCallback owner;
    public final ResultCallback callback;
    public final AccountInfo account;

    public TokenResponseHandler(TokenCallback owner, ResultCallback callback, AccountInfo account) {
        this.owner = owner;
        this.callback = callback;
        this.account = account;
    }
}
