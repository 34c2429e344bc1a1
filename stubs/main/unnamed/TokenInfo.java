/*
 * Stand-in for the Firebase Auth SafeParcelable (not served) that TokenInfoCreator reads: strings under ids 1 and
 * 3 and a TokenMetadata under id 2. It keeps them and writes them under those ids.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class TokenInfo extends AbstractSafeParcelable {

    public final String first;
    public final TokenMetadata metadata;
    public final String third;

    public TokenInfo(String first, TokenMetadata metadata, String third) {
        this.first = first;
        this.metadata = metadata;
        this.third = third;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, first, false);
        SafeParcelWriter.writeParcelable(parcel, 2, metadata, flags, false);
        SafeParcelWriter.writeString(parcel, 3, third, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
