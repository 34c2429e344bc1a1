/*
 * Stand-in for the Firebase Auth SafeParcelable (not served) that AccountInfoCreator reads: a PrivateInfo under
 * id 1 and a string, the selected user's id, under id 2. It keeps both and writes them under those ids.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class AccountInfoParcel extends AbstractSafeParcelable {

    public final PrivateInfo privateInfo;
    public final String selectedUserId;

    public AccountInfoParcel(PrivateInfo privateInfo, String selectedUserId) {
        this.privateInfo = privateInfo;
        this.selectedUserId = selectedUserId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, privateInfo, flags, false);
        SafeParcelWriter.writeString(parcel, 2, selectedUserId, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
