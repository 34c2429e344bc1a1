/*
 * Stand-in for a user entry of an account in Firebase Auth's lookup reply (not served): its id and display
 * name. It keeps what it is given and the name set on it.
 */
package unnamed;

public final class UserInfo {

    private final String userId;
    private String displayName;

    public UserInfo(String userId, String displayName) {
        this.userId = userId;
        this.displayName = displayName;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
