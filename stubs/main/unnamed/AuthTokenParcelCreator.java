/*
 * Stand-in for the creator of AuthTokenParcel (a Firebase Auth SafeParcelable, not served): it reads back what
 * AuthTokenParcel.writeToParcel writes, the name under id 1 and the ParcelPayload under id 2, skipping other
 * ids.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AuthTokenParcelCreator implements Parcelable.Creator<AuthTokenParcel> {

    @Override
    public AuthTokenParcel createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String name = null;
        ParcelPayload payload = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    payload = SafeParcelReader.createParcelable(parcel, header, ParcelPayload.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AuthTokenParcel(name, payload);
    }

    @Override
    public AuthTokenParcel[] newArray(int size) {
        return new AuthTokenParcel[size];
    }
}
