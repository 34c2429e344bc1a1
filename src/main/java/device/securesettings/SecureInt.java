/*
 * Reads one integer from Settings.Secure, with the setting name and the result key both produced
 * by StringDecoder and no API level check. A missing or non-integer setting gives null instead of
 * an exception, so collect never throws DataCollectionException.
 */
package device.securesettings;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import app.collector.base.DataCollector;

import unnamed.StringDecoder;

/**
 * Retrieves the integer value of a Secure setting.
 *
 */
public class SecureInt implements DataCollector {

    @Override
    public Object collect(Context context) {
        return getSecureInt(context);
    }

    // Fetches the integer value of the Secure setting
    public Integer getSecureInt(Context context) {
        ContentResolver cr = context.getContentResolver();

        try {
            return Settings.Secure.getInt(cr, StringDecoder.decode(-27933010033712L));
        }
        catch (Settings.SettingNotFoundException e) {
            // Null means the setting is absent or its value is not an integer.
            return null;
        }
    }

    @Override
    public String getKey() {
        return StringDecoder.decode(-27911535197232L);
    }
}
