package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The Payload is written as a single nested field with id 1, and the matching creator must read
 * that same id.
 */
public final class PayloadParcelable extends AbstractSafeParcelable {
    public final Payload payload;
    /**
     * Parcelable creator
     * This field **must** exist, and **must** be populated by a {@link Parcelable.Creator}
     * named CREATOR. It's used to pass Parcels between processes.
     */
    public static final Parcelable.Creator<PayloadParcelable> CREATOR = new PayloadParcelableCreator();

    public PayloadParcelable(Payload payload) {
        this.payload = payload;
    }

    /**
     * writeToParcel describes how the object should be written to the {@link Parcel}
     * You should to write the fields of the object to the parcel in the same order that
     * you read them in, in {@link Parcelable.Creator#createFromParcel(Parcel)}.
     * @param dest Parcel to write the object to
     * @param flags Additional flags about how the object should be written
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The header is opened before any field and closed after the last one so the total length
        // can be recorded, which lets a reader skip the whole object.
        int header = SafeParcelWriter.beginObjectHeader(dest);
        // Passes flags through to the nested write, so the payload is written with the same
        // options as this object.
        SafeParcelWriter.writeParcelable(dest, 1, payload, flags, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }

    public final Payload getPayload() {
        return payload;
    }
}
