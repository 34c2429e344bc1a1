/*
 * Safe-parcelable record of a RecordPayload plus two strings. writeToParcel stores them as
 * numbered fields 1 to 3 inside one object header, and ParcelableRecordCreator rebuilds instances
 * from that layout.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ParcelableRecord extends AbstractSafeParcelable {

    public final RecordPayload data;

    public final String title;
    public final String subtitle;

    public ParcelableRecord(RecordPayload data, String title, String subtitle) {
        this.data = data;
        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     * Reads the fields by the ids written below, so ids and types here and in writeToParcel must
     * stay in step.
     */
    public static final Parcelable.Creator<ParcelableRecord> CREATOR = new ParcelableRecordCreator();

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The returned position marks the header; finishObjectHeader uses it to fill in the
        // object's total length once all fields are written.
        int scratch = SafeParcelWriter.beginObjectHeader(out);
        // The false flag tells SafeParcelWriter to skip a null value rather than write a null
        // marker. A null data, title or subtitle is simply absent on the reading side.
        SafeParcelWriter.writeParcelable(out, 1, this.data, flags, false);
        SafeParcelWriter.writeString(out, 2, this.title, false);
        SafeParcelWriter.writeString(out, 3, this.subtitle, false);
        SafeParcelWriter.finishObjectHeader(out, scratch);
    }

    public final RecordPayload getData() {
        return data;
    }

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return subtitle;
    }
}
