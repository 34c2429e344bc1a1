package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringHolderCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        // v is the position where this object's data ends; the loop stops once the parcel reaches
        // it.
        int v = SafeParcelReader.B(in);
        String s = null;
        while (in.dataPosition() < v) {
            int w = SafeParcelReader.t(in);
            // Only entries whose l(w) is 1 feed s; others are skipped. A repeat overwrites the
            // earlier value, and with none s stays null.
            if (SafeParcelReader.l(w) != 1) {
                SafeParcelReader.A(in, w);
            } else {
                s = SafeParcelReader.f(in, w);
            }
        }
        SafeParcelReader.k(in, v);
        return new StringHolder(s);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StringHolder[size];
    }
}
