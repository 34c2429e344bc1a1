/*
 * Stand-in for the Firebase Auth object (not served) that TokenCallback reaches its request executor through.
 * It keeps the executor it is given and hands it out through the accessor the copy calls.
 */
package unnamed;

public final class TokenStore {

    private final Client client;

    public TokenStore(Client client) {
        this.client = client;
    }

    public static Client clientOf(TokenStore store) {
        return store.client;
    }
}
