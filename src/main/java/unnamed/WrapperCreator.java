/*
 * Rebuilds a ParcelWrapper from a safe-parcel object. It walks the fields up to the end given by
 * the header, reads field 1 as a WrappedParcelable and skips every other id, then wraps the
 * result. The wrapped value stays null if field 1 never appears.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class WrapperCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        WrappedParcelable value = null;
        while (parcel.dataPosition() < end) {
            final int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) != 1) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                // If field 1 appears more than once, the last copy read wins.
                value = SafeParcelReader.createParcelable(parcel, header, WrappedParcelable.CREATOR);
            }
        }
        // Reports a parse error when reading did not stop exactly at the end the header gave.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ParcelWrapper(value);
    }

    @Override
    public final Object[] newArray(int length) {
        return new ParcelWrapper[length];
    }
}
