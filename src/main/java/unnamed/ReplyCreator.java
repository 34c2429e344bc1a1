/*
 * Rebuilds a Reply from a Parcel in SafeParcelable form. It reads the object header to learn where
 * the object ends, then reads fields up to that position, choosing by field id. Id 1 is a string,
 * id 2 a list of ReplyItem and id 3 a ReplyMetadata; other ids are skipped, and absent fields stay
 * null in the built Reply.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class ReplyCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        ArrayList items = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        ReplyMetadata metadata = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        metadata = SafeParcelReader.createParcelable(parcel, header, ReplyMetadata.CREATOR);
                    }
                } else {
                    items = SafeParcelReader.createTypedList(parcel, header, ReplyItem.CREATOR);
                }
            } else {
                str = SafeParcelReader.createString(parcel, header);
            }
        }
        // Confirms the read position matches the end taken from the header before the Reply is
        // built.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Reply(str, items, metadata);
    }

    @Override
    public final Object[] newArray(int i) {
        // The array factory required by Parcelable.Creator returns elements that start as null.
        return new Reply[i];
    }
}
