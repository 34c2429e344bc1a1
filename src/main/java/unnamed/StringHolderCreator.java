package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringHolderCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        // Returns the position where this object's data ends.
        int v = SafeParcelReader.validateObjectHeader(in);
        String s = null;
        while (in.dataPosition() < v) {
            int w = SafeParcelReader.readHeader(in);
            // Only field id 1 holds the string; other ids are skipped, so unknown fields are
            // ignored.
            if (SafeParcelReader.getFieldId(w) != 1) {
                SafeParcelReader.skipUnknownField(in, w);
            } else {
                // If id 1 occurs twice, the last value wins; if absent, s stays null.
                s = SafeParcelReader.createString(in, w);
            }
        }
        // Throws if reading ran past the end position.
        SafeParcelReader.ensureAtEnd(in, v);
        return new ParcelableString(s);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelableString[size];
    }
}
