/*
 * Binds to the sign-in service through the GmsClient connection machinery. It keeps a
 * GoogleSignInOptions built at construction from the caller's options plus the client settings'
 * required scopes.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class SignInClient extends GmsClient<IInterface> {
    
    public final GoogleSignInOptions signInOptions;
    
    public SignInClient(final Context context, final Looper looper, final ClientSettings clientSettings, final GoogleSignInOptions googleSignInOptions, final GoogleApiClient.ConnectionCallbacks connectionCallbacks, final GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 91, clientSettings, connectionCallbacks, connectionFailedListener);
        GoogleSignInOptions.Builder builder;
        // Null options start from an empty builder instead of a copy of the given options.
        if (googleSignInOptions != null) {
            builder = new GoogleSignInOptions.Builder(googleSignInOptions);
        }
        else {
            builder = new GoogleSignInOptions.Builder();
        }
        builder.setLogSessionId(ScopeUtils.getDefaultScope());
        // Each required scope is added on top of any scopes already carried by the copied options,
        // so the built options request both.
        if (!clientSettings.getRequiredScopes().isEmpty()) {
            for (final Scope scope : clientSettings.getRequiredScopes()) {
                builder.requestScopes(scope);
            }
        }
        this.signInOptions = builder.build();
    }
    
    @Override
    public final IInterface createServiceInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        // A binder in the same process can hand back its local interface. That interface is reused
        // only if it is already a SignInServiceProxy; otherwise the binder is wrapped in a new
        // proxy.
        final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.auth.api.signin.internal.ISignInService");
        if (queryLocalInterface instanceof SignInServiceProxy) {
            return queryLocalInterface;
        }
        return new SignInServiceProxy(binder);
    }
    
    @Override
    public final String getServiceDescriptor() {
        // Must match the descriptor passed to queryLocalInterface above.
        return "com.google.android.gms.auth.api.signin.internal.ISignInService";
    }
    
    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.auth.api.signin.service.START";
    }
    
    @Override
    public final int getMinApkVersion() {
        return 12451000;
    }

    public final GoogleSignInOptions getSignInOptions() {
        return signInOptions;
    }
}
