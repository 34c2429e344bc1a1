/*
 * Stand-in for a Firebase Auth SafeParcelable (not served) known here only by name, as TokenInfoCreator reads it from id 2.
 * Its fields are not known: it writes an empty SafeParcel object, and its creator reads one back, skipping
 * whatever fields a parcel holds.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class TokenMetadata extends AbstractSafeParcelable {

    public static final Parcelable.Creator<TokenMetadata> CREATOR = new Parcelable.Creator<TokenMetadata>() {
        @Override
        public TokenMetadata createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            while (parcel.dataPosition() < end) {
                SafeParcelReader.skipUnknownField(parcel, SafeParcelReader.readHeader(parcel));
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new TokenMetadata();
        }

        @Override
        public TokenMetadata[] newArray(int size) {
            return new TokenMetadata[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
    }
}
