/*
 * Returns the primary locale of the current resources configuration as a language tag, choosing
 * the API by platform level.
 */
package device.info;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

import app.collector.base.DataCollector;

import unnamed.StringDecoder;

public final class LocaleProvider implements DataCollector {
    private static final String localeKey = StringDecoder.decode(-25502058544176L);

    @Override
    public Object collect(Context context) {
        return localeTag(context);
    }

    public String localeTag(Context context) {
        Configuration config = context.getResources().getConfiguration();

        Locale locale;

        // From API 24 the configuration holds a locale list, and its first entry is the primary
        // one. Older levels expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = config.getLocales().get(0);
        }
        else {
            locale = config.locale;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return locale.toLanguageTag();
        }
        else {
            // Before API 21 toLanguageTag does not exist, so the tag is formatted from the
            // language and country codes instead.
            return String.format(Locale.ENGLISH, StringDecoder.decode(-25476288740400L), locale.getLanguage(), locale.getCountry());
        }
    }

    @Override
    public String getKey() {
        return StringDecoder.decode(-25454813903920L);
    }
}
