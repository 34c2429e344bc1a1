/*
 * Stand-in for the creator of AuthRequest (a Firebase Auth SafeParcelable, not served): it reads back what
 * AuthRequest.writeToParcel writes, the account name under id 2, the AccountData under id 3 and the ExtraData
 * under id 5, skipping other ids.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AuthRequestCreator implements Parcelable.Creator<AuthRequest> {

    @Override
    public AuthRequest createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String accountName = null;
        AccountData accountData = null;
        ExtraData extraData = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    accountName = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    accountData = SafeParcelReader.createParcelable(parcel, header, AccountData.CREATOR);
                    break;
                case 5:
                    extraData = SafeParcelReader.createParcelable(parcel, header, ExtraData.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AuthRequest(accountName, accountData, extraData);
    }

    @Override
    public AuthRequest[] newArray(int size) {
        return new AuthRequest[size];
    }
}
