/*
 * Stand-in for Adyen checkout 3.x's BaseConfigurationBuilder (base; the served 3.8.3 AARs are built on the
 * old support library and cannot run with AndroidX here), as the copies in unnamed/ name it: it keeps the
 * locale (from the context's configuration when built from a context), the environment (LogoConfig) and the
 * third setting of a Configuration, which the copies call clientKey, version or failZipCode.
 */
package unnamed;

import android.content.Context;

import com.adyen.checkout.core.api.Environment;

import java.util.Locale;

public abstract class ParamsBuilderBase<T extends BaseParams> {

    protected Locale locale;
    protected Environment logoConfig;
    protected String clientKey;
    protected String version;
    protected String failZipCode;

    public ParamsBuilderBase(Context context) {
        this(LocaleUtils.currentLocale(context), null);
    }

    public ParamsBuilderBase(Locale locale, Environment logoConfig) {
        this.locale = locale;
        this.logoConfig = logoConfig;
    }

    public ParamsBuilderBase<T> setLocale(Locale locale) {
        this.locale = locale;
        return this;
    }

    public ParamsBuilderBase<T> setLogoConfig(Environment logoConfig) {
        this.logoConfig = logoConfig;
        return this;
    }

    public ParamsBuilderBase<T> setClientKey(String clientKey) {
        this.clientKey = clientKey;
        return this;
    }

    public ParamsBuilderBase<T> setVersion(String version) {
        this.version = version;
        return this;
    }

    public abstract T build();
}
