/*
 * Rebuilds a Token from a safe-parcel object, reading only a string stored under field id 2 and
 * passing it to Token's constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class TokenResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);

        String value = null;
        // only field 2 is read, every other field is skipped
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                // If field 2 appears more than once the last value wins; if it never appears,
                // Token receives null.
                value = SafeParcelReader.createString(parcel, header);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Token(value);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a Token array although the creator itself is raw-typed.
        return new Token[size];
    }
}
