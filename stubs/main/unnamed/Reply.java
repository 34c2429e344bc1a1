/*
 * Stand-in for the Firebase Auth SafeParcelable (not served) that ReplyCreator reads: a string under id 1, a list
 * of ReplyItem under id 2 and a ReplyMetadata under id 3. It keeps them and writes them under those ids.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

public final class Reply extends AbstractSafeParcelable {

    public final String value;
    public final List<ReplyItem> items;
    public final ReplyMetadata metadata;

    public Reply(String value, List<ReplyItem> items, ReplyMetadata metadata) {
        this.value = value;
        this.items = items;
        this.metadata = metadata;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, value, false);
        SafeParcelWriter.writeTypedList(parcel, 2, items, false);
        SafeParcelWriter.writeParcelable(parcel, 3, metadata, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
