/*
 * Holds three strings and writes them in the safe-parcel layout: an object header around fields
 * with ids 1, 2 and 3, in that order. Reading back is done by the TripleStringCreator set as
 * CREATOR, whose id-to-field mapping has to match the ids written here.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class CredentialInfo extends AbstractSafeParcelable{
    public static final Parcelable.Creator<CredentialInfo> CREATOR;
    public final String firstValue;
    public final String secondValue;
    public final String thirdValue;

    static {
        CREATOR = new TripleStringCreator();
    }

    public CredentialInfo(final String firstValue, final String secondValue, final String thirdValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int flags) {
        // beginObjectHeader marks where the object starts and finishObjectHeader goes back to
        // record its total length, so every field write must sit between the two calls.
        final int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // With the last argument false, a null string writes nothing for its id, so that field is
        // absent from the parcel.
        SafeParcelWriter.writeString(parcel, 1, this.firstValue, false);
        SafeParcelWriter.writeString(parcel, 2, this.secondValue, false);
        SafeParcelWriter.writeString(parcel, 3, this.thirdValue, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    public final String getSecondValue() {
        return this.secondValue;
    }

    public final String getThirdValue() {
        return this.thirdValue;
    }

    public final String getFirstValue() {
        return this.firstValue;
    }
}
