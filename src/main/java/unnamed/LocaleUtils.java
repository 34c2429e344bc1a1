/*
 * Converts between Locale objects and underscore-joined language and region strings, and reads the
 * current locale from a Context. Each conversion picks the newer platform API when the SDK level
 * allows it.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public final class LocaleUtils {
    /**
     * Splits on underscores and uses at most the first two parts. For example, "en_US_POSIX" gives
     * language en and region US, and "fr" gives language fr with no region. Null or empty input
     * throws. On API 21 and later, Locale.Builder rejects ill-formed parts with
     * IllformedLocaleException.
     */
    public static Locale parseLocale(String locale) {
        if (!TextUtils.isEmpty(locale)) {
            String[] localeParts = locale.split("_");
            if (localeParts.length == 1) {
                return Build.VERSION.SDK_INT >= 21 ?
                        (new Locale.Builder()).setLanguage(localeParts[0]).build() :
                        new Locale(localeParts[0]);
            } else if (localeParts.length >= 2) {
                return Build.VERSION.SDK_INT >= 21 ?
                        (new Locale.Builder()).setLanguage(localeParts[0]).setRegion(localeParts[1]).build() :
                        new Locale(localeParts[0], localeParts[1]);
            } else {
                // Reached when split yields no parts, as for "_", because split drops trailing
                // empty strings.
                throw new IllegalArgumentException("Unexpected language tag - " + locale);
            }
        } else {
            throw new IllegalArgumentException("Locale tag is empty or null.");
        }
    }

    public static Locale currentLocale(Context context) {
        // From API 24 on, it takes the first entry of the configuration's locale list.
        return Build.VERSION.SDK_INT >= 24 ?
                context.getResources().getConfiguration().getLocales().get(0) :
                context.getResources().getConfiguration().locale;
    }

   public static String formatLocale(Locale locale) {
      // The underscore is always written, so a locale with no country gives "fr_", which
      // parseLocale reads back as language fr.
      return locale.getLanguage() + '_' + locale.getCountry();
   }
}
