/*
 * Carries a bitmap, a Uri, an enabled flag and a label through a Parcel, placed after the data the
 * base class reads and writes. The Parcel constructor and writeToParcel must keep exactly the same
 * order, because parcels have no field names.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class BitmapResult extends ParcelableBase {
    public final boolean enabled;
    public final String label;
    public final Uri uri;
    public final Bitmap bitmap;

    public static final Parcelable.Creator<BitmapResult> CREATOR = new Parcelable.Creator<BitmapResult>() {
        public BitmapResult createFromParcel(Parcel parcel) {
            return new BitmapResult(parcel);
        }

        public BitmapResult[] newArray(int size) {
            return new BitmapResult[size];
        }
    };

    public BitmapResult(Parcel in) {
        super(in);
        // Reads in the order writeToParcel writes: base data first via super, then bitmap, uri,
        // the enabled byte and label. A change on one side must be mirrored on the other.
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        // Any nonzero byte reads back as true. writeToParcel only ever writes 1 or 0.
        this.enabled = in.readByte() != 0;
        this.label = in.readString();
    }

    public Uri getUri() {
        return this.uri;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The nested bitmap and uri are written with flags 0 rather than the flags passed in.
        dest.writeParcelable(this.bitmap, 0);
        dest.writeParcelable(this.uri, 0);
        dest.writeByte((byte)(this.enabled ? 1 : 0));
        dest.writeString(this.label);
    }
}
