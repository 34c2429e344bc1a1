/*
 * Stand-in for the Firebase Auth request executor (not served) that the callbacks send their next request to,
 * with the callback that gets its reply. Sending is the library's; the copies only call execute.
 */
package unnamed;

public interface Client {

    void execute(UserRequest request, RemoveUserResultCallback callback);

    void execute(TokenRequest request, TokenResponseHandler callback);
}
