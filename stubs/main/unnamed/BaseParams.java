/*
 * Stand-in for Adyen checkout 3.x's Configuration (base; the served 3.8.3 AARs are built on the old support
 * library and cannot run with AndroidX here), as the copies in unnamed/ name it: the shopper's locale, the
 * environment (named LogoConfig by the copies) and the client key, parcelled in that order ahead of a
 * subclass's own fields.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.adyen.checkout.core.api.Environment;

import java.util.Locale;

public abstract class BaseParams implements Parcelable {

    private final Locale locale;
    private final Environment logoConfig;
    private final String clientKey;

    public BaseParams(Locale locale, Environment logoConfig, String clientKey) {
        this.locale = locale;
        this.logoConfig = logoConfig;
        this.clientKey = clientKey;
    }

    public BaseParams(Parcel in) {
        locale = (Locale) in.readSerializable();
        logoConfig = (Environment) in.readSerializable();
        clientKey = in.readString();
    }

    public Locale getLocale() {
        return locale;
    }

    public Environment getLogoConfig() {
        return logoConfig;
    }

    public String getClientKey() {
        return clientKey;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(locale);
        dest.writeSerializable(logoConfig);
        dest.writeString(clientKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
