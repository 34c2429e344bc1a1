/*
 * Reads a TokenInfo from a safe-parcel. Fields 1 and 3 are strings, field 2 is a TokenMetadata,
 * and unknown ids are skipped. Fields may come in any order or be missing, and a missing field
 * leaves its value null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class TokenInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        TokenMetadata tokenMetadata = null;
        String otherStr = null;
        // Reads one field header at a time until the end offset that validateObjectHeader
        // returned.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                str = SafeParcelReader.createString(parcel, header);
            } else if (fieldId == 2) {
                tokenMetadata = SafeParcelReader.createParcelable(parcel, header, TokenMetadata.CREATOR);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                otherStr = SafeParcelReader.createString(parcel, header);
            }
        }
        // Throws if reading did not stop exactly at the end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new TokenInfo(str, tokenMetadata, otherStr);
    }

    @Override
    public final Object[] newArray(int i) {
        return new TokenInfo[i];
    }
}
