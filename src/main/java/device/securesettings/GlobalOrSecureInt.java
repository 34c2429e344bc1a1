package device.securesettings;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.collector.base.DataCollector;

import unnamed.StringDecoder;

/**
 * Reads an integer from the global or secure settings provider,
 * depending on whether the device supports the Settings.Global class.
 *
 */
public class GlobalOrSecureInt implements DataCollector {

    @Override
    public Object collect(Context context) {
        return getGlobalOrSecureInt(context);
    }

    /**
     * Reads from the Global settings provider on API 17+, otherwise from the Secure one.
     * @param context Android context
     * @return returns the integer from the global settings provider if the platform supports it,
     * otherwise returns the integer from the secure settings provider.
     */
    public Integer getGlobalOrSecureInt(Context context) {
        ContentResolver contentResolver = context.getContentResolver();

        try {
            // From API 17 the value is read from Settings.Global, and older devices fall back to
            // Settings.Secure. Each branch decodes its own key constant, so both must be kept in
            // step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return Settings.Global.getInt(contentResolver, StringDecoder.decode(-27615182453808L));
            }
            else {
                return Settings.Secure.getInt(contentResolver, StringDecoder.decode(-27671017028656L));
            }
        } catch (Settings.SettingNotFoundException e) {
            // A missing or non-integer value in either provider gives null. This collector never
            // throws for the platform level.
            return null;
        }
    }

    @Override
    public String getKey() {
        return StringDecoder.decode(-27593707617328L);
    }
}
