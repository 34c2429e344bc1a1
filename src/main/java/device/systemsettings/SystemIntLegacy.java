/*
 * Reads one integer from Settings.System on API 23 or higher, using its own decoded setting name
 * and key. Older platforms get a DataCollectionException, and a missing or non-integer setting
 * returns null.
 */
package device.systemsettings;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.collector.base.DataCollectionException;
import app.collector.base.DataCollector;

import unnamed.StringDecoder;

/**
 * Reads an integer value from the system settings provider on API 23 and up.
 *
 */
public class SystemIntLegacy implements DataCollector {

    @Override
    public Object collect(Context context) throws DataCollectionException {
        return getSystemIntLegacy(context);
    }

    public Integer getSystemIntLegacy(Context context) throws DataCollectionException {
        // requires API 23 or higher
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Thrown before any content resolver access, so API 22 and lower never query the
            // setting.
            throw new DataCollectionException(DataCollectionException.CollectionErrorCode.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
        }

        try {
            return Settings.System.getInt(context.getContentResolver(), StringDecoder.decode(-28693219245104L));
        }
        catch (Settings.SettingNotFoundException e) {
            // Null here means the platform is supported but the setting is absent or not an
            // integer.
            return null;
        }
    }

    @Override
    public String getKey() {
        return StringDecoder.decode(-28671744408624L);
    }
}
