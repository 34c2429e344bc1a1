/*
 * Handles the reply to a phone sign-in. Errors go straight to the wrapped callback. A reply that
 * carries a proof fails the owner's result handler with a phone credential built from the number
 * and the proof. Any other reply completes sign-in through AuthClient.completeSignIn with a bearer
 * AccountInfo.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.common.api.Status;

public final class PhoneTokenCallback implements AuthCallback {
	public final TokenOwner owner;
	public final AuthCallback delegate;

	@Override
	public final void onFailure(String error) {
		delegate.onFailure(error);
	}

	@Override
	public final void onSuccess(Object phoneAuthResponse) {
		PhoneAuthResponse response = (PhoneAuthResponse) phoneAuthResponse;
		if (!TextUtils.isEmpty(response.getProof())) {
			Status status = new Status(17025);
			owner.resultHandler.failWithCredential(status, PhoneCredentials.create(response.getPhoneNumber(), response.getProof()));
		} else {
			AccountInfo info = new AccountInfo(response.getIdToken(), response.getRefreshToken(), Long.valueOf(response.getExpiresIn()), "Bearer");
			AuthClient.completeSignIn(owner.client, info, null, "phone", response.isNewUser(), null, owner.resultHandler, delegate);
		}

	}

	public PhoneTokenCallback(TokenOwner owner, AuthCallback delegate) {
		this.owner = owner;
		this.delegate = delegate;
	}
}
