/*
 * Stand-in for the creator of TokenWrapper (a Firebase Auth SafeParcelable, not served): it reads back what
 * TokenWrapper.writeToParcel writes, the TokenPayload under id 1 and the label under id 2, skipping other ids.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class TokenWrapperCreator implements Parcelable.Creator<TokenWrapper> {

    @Override
    public TokenWrapper createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        TokenPayload payload = null;
        String label = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    payload = SafeParcelReader.createParcelable(parcel, header, TokenPayload.CREATOR);
                    break;
                case 2:
                    label = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new TokenWrapper(payload, label);
    }

    @Override
    public TokenWrapper[] newArray(int size) {
        return new TokenWrapper[size];
    }
}
