/*
 * Stand-in for the Firebase Auth request (not served) that TokenCallback sends, made from the signed-in
 * account's token. It keeps what it is given.
 */
package unnamed;

public final class TokenRequest {

    public final String accountId;

    public TokenRequest(String accountId) {
        this.accountId = accountId;
    }
}
