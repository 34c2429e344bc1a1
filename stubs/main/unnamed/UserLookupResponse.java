/*
 * Stand-in for Firebase Auth's account lookup reply (not served), as UpdateDisplayNameCallback reads it: the
 * accounts found. It keeps the list it is given.
 */
package unnamed;

import java.util.List;

public final class UserLookupResponse {

    private final List<UserAccount> users;

    public UserLookupResponse(List<UserAccount> users) {
        this.users = users;
    }

    public List<UserAccount> getUsers() {
        return users;
    }
}
