/*
 * Reads one integer from Settings.Secure only on API 21 or higher. On older platforms collect
 * throws DataCollectionException instead of returning a value, and a missing or non-integer
 * setting returns null.
 */
package device.securesettings;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.collector.base.DataCollectionException;
import app.collector.base.DataCollector;

import unnamed.StringDecoder;

/**
 * Reads an integer value from the secure settings provider on API 21 and up.
 *
 */
public class SecureIntSdk21 implements DataCollector {
    @Override
    public Object collect(Context context) throws DataCollectionException {
        return getSecureIntSdk21(context);
    }

    public Integer getSecureIntSdk21(Context context) throws DataCollectionException {
        // requires API 21 or higher
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Thrown before the content resolver is touched, so no settings query runs on API 20
            // or lower.
            throw new DataCollectionException(DataCollectionException.CollectionErrorCode.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
        }

        try {
            return Settings.Secure.getInt(context.getContentResolver(), StringDecoder.decode(-28139168463920L));
        }
        catch (Settings.SettingNotFoundException e) {
            // Null here means the platform supports the read but the setting is absent or not an
            // integer.
            return null;
        }
    }

    @Override
    public String getKey() {
        return StringDecoder.decode(-28117693627440L);
    }
}
