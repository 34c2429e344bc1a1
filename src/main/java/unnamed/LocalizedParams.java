/*
 * Parcelable parameter object carrying a locale, an Environment and a string, made either through
 * ParamsBuilder or rebuilt from a Parcel through CREATOR. Both constructors pass straight to
 * BaseParams.
 */
package unnamed;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.adyen.checkout.core.api.Environment;

import java.util.Locale;

public class LocalizedParams extends BaseParams {
    public LocalizedParams(Locale locale, Environment logoConfig, String failZipCode) {
        super(locale, logoConfig, failZipCode);
    }

    public LocalizedParams(Parcel parcel) {
        super(parcel);
    }

    /**
     * Android finds this static CREATOR by name to rebuild instances. It delegates to the Parcel
     * constructor, so the read order follows BaseParams.
     */
    public static final Parcelable.Creator<LocalizedParams> CREATOR = new Parcelable.Creator<LocalizedParams>() {
        @Override
        public LocalizedParams createFromParcel(Parcel source) {
            return new LocalizedParams(source);
        }

        @Override
        public LocalizedParams[] newArray(int size) {
            return new LocalizedParams[size];
        }
    };

    public static final class ParamsBuilder extends ParamsBuilderBase<LocalizedParams> {
        public ParamsBuilder(Context context) {
            super(context);
        }

        @Override
        public LocalizedParams build() {
            return new LocalizedParams(locale, logoConfig, failZipCode);
        }

        /**
         * Both overrides narrow the return type to ParamsBuilder, so chained calls keep the
         * subclass type up to build.
         */
        @Override
        public ParamsBuilder setLocale(Locale locale) {
            super.setLocale(locale);
            return this;
        }

        @Override
        public ParamsBuilder setLogoConfig(Environment logoConfig) {
            super.setLogoConfig(logoConfig);
            return this;
        }
    }
}
