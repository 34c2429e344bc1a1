/*
 * Stand-in for a Firebase Auth SafeParcelable (not served) known here only by name, as ReplyCreator reads it from id 3.
 * Its fields are not known: it writes an empty SafeParcel object, and its creator reads one back, skipping
 * whatever fields a parcel holds.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ReplyMetadata extends AbstractSafeParcelable {

    public static final Parcelable.Creator<ReplyMetadata> CREATOR = new Parcelable.Creator<ReplyMetadata>() {
        @Override
        public ReplyMetadata createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            while (parcel.dataPosition() < end) {
                SafeParcelReader.skipUnknownField(parcel, SafeParcelReader.readHeader(parcel));
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new ReplyMetadata();
        }

        @Override
        public ReplyMetadata[] newArray(int size) {
            return new ReplyMetadata[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
    }
}
