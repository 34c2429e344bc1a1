/*
 * Callback for a token request. On failure, it turns the error text into a Status and fails the
 * result handler. On success, it builds a request with the returned ID token and the client id,
 * and passes it to AuthClient.lookupAccount with the account info, the handler and this adapter.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class TokenCallbackAdapter implements AuthCallback {
    public final AuthClient authenticator;
    public final String clientId;
    public final ResultHandler resultHandler;

    @Override
    public final void onFailure(String error) {
        Status status = StatusFactory.fromError(error);
        resultHandler.fail(status);
    }

    @Override
    public final void onSuccess(Object accountInfo) {
        AccountInfo info = (AccountInfo) accountInfo;
        String token = info.getIdToken();
        RequestBuilder request = new RequestBuilder();
        request.setIdToken(token);
        request.setClientId(clientId);
        // Passing this as the callback sends the lookup's outcome back into this adapter.
        AuthClient.lookupAccount(authenticator, resultHandler, info, request, this);
    }

    public TokenCallbackAdapter(AuthClient authenticator, String clientId, ResultHandler resultHandler) {
        this.authenticator = authenticator;
        this.clientId = clientId;
        this.resultHandler = resultHandler;
    }
}
