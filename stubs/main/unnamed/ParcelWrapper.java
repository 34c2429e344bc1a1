/*
 * Stand-in for the Firebase Auth SafeParcelable (not served) that WrapperCreator reads: a WrappedParcelable under
 * id 1. It keeps it and writes it under that id.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ParcelWrapper extends AbstractSafeParcelable {

    public final WrappedParcelable value;

    public ParcelWrapper(WrappedParcelable value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, value, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
