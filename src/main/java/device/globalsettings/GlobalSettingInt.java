package device.globalsettings;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.collector.base.DataCollectionException;
import app.collector.base.DataCollector;

import unnamed.StringDecoder;

/**
 * Retrieves an integer value from the global settings provider.
 *
 */
public class GlobalSettingInt implements DataCollector {
    @Override
    public Object collect(Context context) throws DataCollectionException {
        return getGlobalInt(context);
    }

    // Fetches the integer value of a global setting
    public Integer getGlobalInt(Context context) throws DataCollectionException {
        // Settings.Global was introduced in API 17;
        // only supported below API 26
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            throw new DataCollectionException(DataCollectionException.CollectionErrorCode.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
        }

        try {
            return Settings.Global.getInt(context.getContentResolver(), StringDecoder.decode(-27228635397168L));
        } catch (Settings.SettingNotFoundException e) {
            // A missing or non-integer value returns null, while unsupported levels throw, so
            // callers can tell the two cases apart.
            return null;
        }
    }

    @Override
    public String getKey() {
        return StringDecoder.decode(-27207160560688L);
    }
}
