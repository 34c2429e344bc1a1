/*
 * Parcelable whose wire form is BaseParams' fields followed by one label string. CREATOR rebuilds
 * an instance by reading the parcel in that same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class LabeledParcel extends BaseParams {
    /**
     * The Parcelable framework looks up this static CREATOR to unparcel instances and to allocate
     * typed arrays.
     */
    public static final Parcelable.Creator<LabeledParcel> CREATOR = new Parcelable.Creator<LabeledParcel>() {
        @Override
        public LabeledParcel createFromParcel(Parcel in) {
            return new LabeledParcel(in);
        }

        @Override
        public LabeledParcel[] newArray(int size) {
            return new LabeledParcel[size];
        }
    };

    public final String label;

    public LabeledParcel(Parcel in) {
        super(in);
        // Read after super(in) so the label comes off the parcel in the position writeToParcel put
        // it. Reading it first would mix up every field.
        this.label = in.readString();
    }

    public String getLabel() {
        return label;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(label);
    }
}
