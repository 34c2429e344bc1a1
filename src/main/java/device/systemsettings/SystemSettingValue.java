package device.systemsettings;

import android.content.Context;
import android.provider.Settings;

import atd.settings.SettingValue;

/**
 * Reads a named setting from Settings.System with the typed getter chosen by the value type from
 * SettingValue. It has no API level check and never throws DataCollectionException.
 */
public final class SystemSettingValue extends SettingValue {

    public SystemSettingValue(String name, String rawValue) {
        super(name, rawValue);
    }

    @Override
    public Object readValue(Context context)  {
        try {
            switch (getValueType()) {
                case INTEGER:
                    return Settings.System.getInt(context.getContentResolver(), getSettingName());
                case LONG:
                    return Settings.System.getLong(context.getContentResolver(), getSettingName());
                case FLOAT:
                    return Settings.System.getFloat(context.getContentResolver(), getSettingName());
                default:
                    return Settings.System.getString(context.getContentResolver(), getSettingName());
            }
        } catch (Settings.SettingNotFoundException e) {
            // Absent or mistyped numeric settings become null, and the default string path returns
            // null by itself when the setting is absent.
            return null;
        }
    }
}
