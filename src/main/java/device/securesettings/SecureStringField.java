/*
 * Reads a Settings.Secure string whose setting name is fetched by reflection from a static field
 * of Settings.Secure, with the field name decoded by StringDecoder. This runs only up to API 23,
 * and every failure ends in an UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED exception.
 */
package device.securesettings;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.collector.base.DataCollectionException;
import app.collector.base.DataCollector;

import unnamed.StringDecoder;

/**
 * Indirectly retrieves the contents of a Settings.Secure setting using Java reflection.
 *
 */
public final class SecureStringField implements DataCollector {

    private static final String settingFieldName = StringDecoder.decode(-28358211796016L);

    @Override
    public String getKey() {
        return StringDecoder.decode(-28229362777136L);
    }

    @Override
    public Object collect(Context context) throws DataCollectionException {
        // only attempted up to API 23

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // On API 24 and above the read is refused before any reflection.
            throw new DataCollectionException(DataCollectionException.CollectionErrorCode.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
        }

        try {
            Class settingClass = Settings.Secure.class;

            // get(null) works because the field is static, and its value is cast to String to
            // serve as the setting name.
            final String settingValue = (String) settingClass.getField(StringDecoder.decode(-28250837613616L)).get(null);

            // If the field exists but the setting is absent, this returns null rather than
            // throwing.
            return Settings.Secure.getString(context.getContentResolver(), settingValue);

        } catch (NoSuchFieldException | IllegalAccessException ignored) { }

        // Reached only when the field is missing or inaccessible, because a successful lookup
        // returns above.
        throw new DataCollectionException(DataCollectionException.CollectionErrorCode.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
    }
}
