/*
 * Reads one integer from Settings.Secure only on API 19 or higher. On older platforms collect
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
 * Reads an integer value from the secure settings provider on API 19 and up.
 *
 */
public class SecureIntSdk19 implements DataCollector {
    @Override
    public Object collect(Context context) throws DataCollectionException {
        return getSecureIntSdk19(context);
    }

    public Integer getSecureIntSdk19(Context context) throws DataCollectionException {
        // requires API 19 or higher
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Thrown before the content resolver is touched, so no settings query runs on API 18
            // or lower.
            throw new DataCollectionException(DataCollectionException.CollectionErrorCode.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
        }

        try {
            return Settings.Secure.getInt(context.getContentResolver(), StringDecoder.decode(-28057564085296L));
        }
        catch (Settings.SettingNotFoundException e) {
            // Null here means the platform supports the read but the setting is absent or not an
            // integer.
            return null;
        }
    }

    @Override
    public String getKey() {
        return StringDecoder.decode(-28036089248816L);
    }
}
