/*
 * A callback for an account lookup. On failure it turns the error string into a Status and sets it
 * on the task completer. On success it sends a TokenRequest for the returned account id through
 * the TokenStore's client, with a TokenResponseHandler built from this callback and the account
 * info receiving the reply.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class TokenCallback implements ResultCallback {

    public final TokenStore restoreSet;
    public final String reqKeyId;
    public final TaskCompleter propertyCall;

    public TokenCallback(TokenStore restoreSet, String reqKeyId, TaskCompleter propertyCall) {
        this.restoreSet = restoreSet;
        this.reqKeyId = reqKeyId;
        this.propertyCall = propertyCall;
    }

    @Override
    public final void onFailure(String data) {
        Status status = StatusUtils.statusFrom(data);
        propertyCall.setStatus(status);
    }

    @Override
    public final void onSuccess(Object data) {
        // The success data must be an AccountInfo; anything else throws ClassCastException here.
        AccountInfo accountInfo = (AccountInfo) data;
        TokenRequest newAppKeyReq = new TokenRequest(accountInfo.getAccountId());
        Client client = TokenStore.clientOf(restoreSet);
        TokenResponseHandler task = new TokenResponseHandler(this, this, accountInfo);
        client.execute(newAppKeyReq, task);
    }

}
