/*
 * Wraps one string for safe-parcel transport. writeToParcel writes it as field 1 inside an object
 * header, and CREATOR, a StringHolderCreator, builds the object back from a Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ParcelableString extends AbstractSafeParcelable {
    public final String value;

    public static final Parcelable.Creator<ParcelableString> CREATOR = new StringHolderCreator();

    public ParcelableString(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The returned position must be passed to finishObjectHeader, which records the written
        // size. Every field write has to sit between the two calls.
        int headerStart = SafeParcelWriter.beginObjectHeader(dest);
        // Field id 1 is what the reader must match. With false, a null value writes no field at
        // all.
        SafeParcelWriter.writeString(dest, 1, this.value, false);
        SafeParcelWriter.finishObjectHeader(dest, headerStart);
    }
}
