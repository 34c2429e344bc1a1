/*
 * Pairs a TokenPayload with a label string and writes them in the safe-parcel layout, the payload
 * as field 1 and the label as field 2. The TokenWrapperCreator held in CREATOR reads them back and
 * must use the same ids.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class TokenWrapper extends AbstractSafeParcelable {

    public static final Parcelable.Creator<TokenWrapper> CREATOR = new TokenWrapperCreator();

    public final TokenPayload payload;
    public final String label;

    public TokenWrapper(TokenPayload payload, String label) {
        this.payload = payload;
        this.label = label;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(dest);
        // The flags are passed on to the payload's own writeToParcel. The false argument means a
        // null payload writes no field at all.
        SafeParcelWriter.writeParcelable(dest, 1, payload, flags, false);
        SafeParcelWriter.writeString(dest, 2, label, false);
        SafeParcelWriter.finishObjectHeader(dest, beginObjectHeader);
    }

    public final TokenPayload getPayload() {
        return this.payload;
    }

    public final String getLabel() {
        return this.label;
    }
}
