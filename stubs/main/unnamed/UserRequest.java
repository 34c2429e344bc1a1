/*
 * Stand-in for the Firebase Auth request (not served) that RemoveUserCallback sends, made from the signed-in
 * account's token. It keeps what it is given.
 */
package unnamed;

public final class UserRequest {

    public final String user;

    public UserRequest(String user) {
        this.user = user;
    }
}
