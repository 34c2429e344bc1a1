/*
 * Stand-in for the details of an account in Firebase Auth's lookup reply (not served): its list of user
 * entries. It keeps the list it is given.
 */
package unnamed;

import java.util.List;

public final class UserDetail {

    private final List<UserInfo> userInfoList;

    public UserDetail(List<UserInfo> userInfoList) {
        this.userInfoList = userInfoList;
    }

    public List<UserInfo> getUserInfoList() {
        return userInfoList;
    }
}
