/*
 * Stand-in for the Firebase Auth callback (not served) that gets the reply to RemoveUserCallback's request. What
 * it does with the reply is not known; it keeps what it is made with.
 */
package unnamed;

public final class RemoveUserResultCallback {

    public final RemoveUserCallback owner;
    public final ApiCallback callback;
    public final AccountInfo account;

    public RemoveUserResultCallback(RemoveUserCallback owner, ApiCallback callback, AccountInfo account) {
        this.owner = owner;
        this.callback = callback;
        this.account = account;
    }
}
