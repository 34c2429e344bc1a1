package unnamed;

import android.os.IBinder;
import android.os.IInterface;

/**
 * The client side of the sign-in service's binder, as SignInClient hands it out.
 */
public final class SignInServiceProxy implements IInterface {
    public final IBinder remote;

    public SignInServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
