package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of a shared media item: its parameters travel as a Bundle ahead of the subclass's own
 * fields.
 */
public abstract class ParcelableBase implements Parcelable {

    private final Bundle params;

    protected ParcelableBase(Parcel in) {
        params = in.readBundle(getClass().getClassLoader());
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(params);
    }
}
