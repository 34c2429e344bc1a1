/*
 * Stand-in for Adyen checkout 3.x's ParcelUtils (core; the served 3.8.3 AARs are built on the old support
 * library and cannot run with AndroidX here): a boolean travels in a parcel as the int 1 or 0.
 */
package unnamed;

import android.os.Parcel;

public final class ParcelUtils {

    public static void writeBoolean(Parcel dest, boolean value) {
        dest.writeInt(value ? 1 : 0);
    }

    public static boolean readBoolean(Parcel in) {
        return in.readInt() == 1;
    }
}
