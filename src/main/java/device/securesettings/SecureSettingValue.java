package device.securesettings;

import android.content.Context;
import android.provider.Settings;

import atd.settings.SettingValue;

/**
 * Reads a named setting from Settings.Secure with the typed getter chosen by the value type from
 * SettingValue. Unlike the Global variant it has no API level check and never throws
 * DataCollectionException.
 */
public final class SecureSettingValue extends SettingValue {

    public SecureSettingValue(String name, String rawValue) {
        super(name, rawValue);
    }

    @Override
    public Object readValue(Context context) {
        try {
            switch (getValueType()) {
                case INTEGER:
                    return Settings.Secure.getInt(context.getContentResolver(), getSettingName());
                case LONG:
                    return Settings.Secure.getLong(context.getContentResolver(), getSettingName());
                case FLOAT:
                    return Settings.Secure.getFloat(context.getContentResolver(), getSettingName());
                default:
                    return Settings.Secure.getString(context.getContentResolver(), getSettingName());
            }
        } catch (Settings.SettingNotFoundException e) {
            // Absent or mistyped numeric settings become null, and the default string path returns
            // null by itself when the setting is absent.
            return null;
        }
    }
}
