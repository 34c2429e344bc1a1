/*
 * Holds an account name with two nested parcelables and writes them in safe-parcel form; the
 * static CREATOR, an AuthRequestCreator, reads them back.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class AuthRequest extends AbstractSafeParcelable
{
    public static final Parcelable.Creator<AuthRequest> CREATOR;
    public String accountName;
    public AccountData accountData;
    @Deprecated
    public ExtraData extraData;
    
    public AuthRequest(final String accountName, final AccountData accountData, final ExtraData extraData) {
        this.accountName = accountName;
        this.accountData = accountData;
        this.extraData = extraData;
    }
    
    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        // Fields go out under ids 2, 3 and 5, with id 4 unused, so the reading creator must map
        // the same ids. With the false flag a null field is left out rather than written as null.
        final int beginHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, this.accountName, false);
        SafeParcelWriter.writeParcelable(parcel, 3, this.accountData, n, false);
        SafeParcelWriter.writeParcelable(parcel, 5, this.extraData, n, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginHeader);
    }

    public AuthRequest() {
    }
    
    static {
        CREATOR = new AuthRequestCreator();
    }
}
