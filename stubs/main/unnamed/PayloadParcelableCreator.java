/*
 * Stand-in for the creator of PayloadParcelable (a Firebase Auth SafeParcelable, not served): it reads back what
 * PayloadParcelable.writeToParcel writes, the Payload under id 1, skipping other ids.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PayloadParcelableCreator implements Parcelable.Creator<PayloadParcelable> {

    @Override
    public PayloadParcelable createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Payload payload = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    payload = SafeParcelReader.createParcelable(parcel, header, Payload.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new PayloadParcelable(payload);
    }

    @Override
    public PayloadParcelable[] newArray(int size) {
        return new PayloadParcelable[size];
    }
}
