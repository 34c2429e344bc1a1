/*
 * A parcelable result carrying a Status, a Payload, a token and an account id. writeToParcel lays
 * the four fields out with SafeParcelWriter under ids 1 to 4. CREATOR is the StatusResultCreator
 * that Android uses to rebuild instances from a parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class StatusResult extends AbstractSafeParcelable {

    public static final Parcelable.Creator<StatusResult> CREATOR = new StatusResultCreator();

    public final Status status;
    public final Payload payload;
    public final String token;
    public final String accountId;

    public StatusResult(Status status, Payload payload, String token, String accountId) {
        this.status = status;
        this.payload = payload;
        this.token = token;
        this.accountId = accountId;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader reserves a header whose size finishObjectHeader fills in later, so the
        // two calls must wrap every field write.
        int startPos = SafeParcelWriter.beginObjectHeader(parcel);
        // The ids written here must match the ids the creator reads. The trailing false leaves a
        // null field out of the parcel instead of writing a null marker.
        SafeParcelWriter.writeParcelable(parcel, 1, this.status, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 2, this.payload, flags, false);
        SafeParcelWriter.writeString(parcel, 3, this.token, false);
        SafeParcelWriter.writeString(parcel, 4, this.accountId, false);
        SafeParcelWriter.finishObjectHeader(parcel, startPos);
    }

    public final Status getStatus() {
        return this.status;
    }

    public final Payload getPayload() {
        return this.payload;
    }

    public final String getToken() {
        return this.token;
    }

    public final String getAccountId() {
        return this.accountId;
    }

}
