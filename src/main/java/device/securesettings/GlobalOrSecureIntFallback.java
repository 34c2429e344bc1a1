package device.securesettings;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.collector.base.DataCollector;

import unnamed.StringDecoder;

/**
 * Reads integer from the global or secure settings provider depending on
 * whether the device supports the Settings.Global class.
 *
 */
public class GlobalOrSecureIntFallback implements DataCollector {
    @Override
    public Object collect(Context context) {
        return getGlobalOrSecureIntFallback(context);
    }

    // Fetches the integer either from the global or secure settings provider depending
    // whether the device has support for the global settings provider.
    public Integer getGlobalOrSecureIntFallback(Context context) {
        ContentResolver contentResolver = context.getContentResolver();

        try {
            // Settings.Global is used from API 17 and Settings.Secure below it. The two branches
            // use separate key constants that must stay in step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return Settings.Global.getInt(contentResolver, StringDecoder.decode(-27748326439984L));
            }
            else {
                return Settings.Secure.getInt(contentResolver, StringDecoder.decode(-27829930818608L));
            }
        } catch (Settings.SettingNotFoundException e) {
            // Absent or non-integer values in either provider give null, and no platform check
            // throws here.
            return null;
        }
    }

    @Override
    public String getKey() {
        return StringDecoder.decode(-27726851603504L);
    }
}
