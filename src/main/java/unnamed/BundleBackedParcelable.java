/*
 * Keeps named parameters in an Android Bundle. A nested builder fills that Bundle, and a built
 * object copies it, reads from it and carries it through a Parcel. Subclasses pass their builder
 * to the first constructor, which clones the builder's Bundle so that later builder calls do not
 * touch the built object. putParams goes the other way and copies a built object's values into a
 * builder. writeToParcel writes only the Bundle and the Parcel constructor reads it back, so a
 * subclass that adds fields must write and read them after it, in the same order.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Set;

public abstract class BundleBackedParcelable<P extends BundleBackedParcelable, E extends BundleBackedParcelable.BundleBackedParcelableBuilder> implements Parcelable {

    public final Bundle params;

    public BundleBackedParcelable(final BundleBackedParcelableBuilder<P, E> builder) {
        // Bundle.clone copies the map but not the values in it, so mutable values stay shared with
        // the builder.
        params = (Bundle) BundleBackedParcelableBuilder.extractBundle(builder).clone();
    }

    public Object getValue(final String key) {
        return params.get(key);
    }

    public Bundle getBundleCopy() {
        return (Bundle) params.clone();
    }

    public String getString(final String key) {
        return params.getString(key);
    }

    public Set<String> getKeys() {
        return params.keySet();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(params);
    }

    public BundleBackedParcelable(final Parcel in) {
        params = in.readBundle(BundleBackedParcelableBuilder.class.getClassLoader());
    }

    public abstract static class BundleBackedParcelableBuilder<P extends BundleBackedParcelable, E extends BundleBackedParcelableBuilder> {
        public static Bundle extractBundle(final BundleBackedParcelableBuilder<?, ?> builder) {
            return builder.bundle;
        }

        public Bundle bundle = new Bundle();

        public E putString(final String key, final String value) {
            bundle.putString(key, value);
            // The unchecked cast is right only when each subclass names its own builder type as E,
            // which lets chained calls keep the subclass type.
            return (E) this;
        }

        public E putParams(final P params) {
            if (params != null) {
                // A null argument is skipped; otherwise any key already set in this builder is
                // overwritten by the copied value.
                bundle.putAll(params.getBundleCopy());
            }
            return (E) this;
        }
    }
}
