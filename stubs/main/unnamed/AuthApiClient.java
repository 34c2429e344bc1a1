/*
 * Stand-in for the Firebase Auth API client (not served) whose request executor the callbacks send their next
 * request through. It keeps the executor it is given and hands it out through the accessor the copies call.
 */
package unnamed;

public final class AuthApiClient {

    private final Client requestExecutor;

    public AuthApiClient(Client requestExecutor) {
        this.requestExecutor = requestExecutor;
    }

    public static Client getRequestExecutor(AuthApiClient client) {
        return client.requestExecutor;
    }
}
