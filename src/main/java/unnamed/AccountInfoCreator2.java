/*
 * Rebuilds an AccountInfo from a safe-parcel stream. createFromParcel reads the object header to
 * find where the object ends, then reads tagged fields until that end and passes them to the
 * constructor in id order. newArray meets the Parcelable array contract.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AccountInfoCreator2 implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        // Returns the parcel position just past this object, and the loop below must not read
        // beyond it.
        final int end = SafeParcelReader.validateObjectHeader(parcel);
        String stringField2 = null;
        String stringField3 = null;
        Long longField4 = null;
        String stringField5 = null;
        Long longField6 = null;
        // Fields may arrive in any order. Ids 2 to 6 fill the locals, an absent id leaves its
        // value null, and any other id, including 1, is skipped by the length in its header.
        while (parcel.dataPosition() < end) {
            final int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                case 6: {
                    longField6 = SafeParcelReader.readLongObject(parcel, header);
                    continue;
                }
                case 5: {
                    stringField5 = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 4: {
                    longField4 = SafeParcelReader.readLongObject(parcel, header);
                    continue;
                }
                case 3: {
                    stringField3 = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 2: {
                    stringField2 = SafeParcelReader.createString(parcel, header);
                    continue;
                }
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AccountInfo(stringField2, stringField3, longField4, stringField5, longField6);
    }
    
    @Override
    public final Object[] newArray(final int n) {
        return new AccountInfo[n];
    }
}
