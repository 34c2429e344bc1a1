/*
 * Stand-in for an account in Firebase Auth's account lookup reply (not served), as UpdateDisplayNameCallback
 * reads and updates it. It keeps its details and what is set on it.
 */
package unnamed;

public final class UserAccount {

    private final UserDetail userDetail;
    private Boolean enabled;
    private UserProfile profile;

    public UserAccount(UserDetail userDetail) {
        this.userDetail = userDetail;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public UserProfile getProfile() {
        return profile;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }
}
