/*
 * Reads a named setting from Settings.Global, picking the typed getter from the value type held by
 * the SettingValue base class. INTEGER, LONG and FLOAT use numeric getters, and any other type is
 * read as a string.
 */
package device.globalsettings;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.collector.base.DataCollectionException;

import atd.settings.SettingValue;

public class GlobalSettingValue extends SettingValue {

    public GlobalSettingValue(String name, String rawValue) {
        super(name, rawValue);
    }

    @Override
    public Object readValue(Context context) throws DataCollectionException {
        // Settings.Global was introduced in API 17
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Below API 17 Settings.Global does not exist, so the read is refused with this error
            // before any content resolver query.
            throw new DataCollectionException(DataCollectionException.CollectionErrorCode.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
        }
        try {
            switch (getValueType()) {
                case INTEGER:
                    return Settings.Global.getInt(context.getContentResolver(), getSettingName());
                case LONG:
                    return Settings.Global.getLong(context.getContentResolver(), getSettingName());
                case FLOAT:
                    return Settings.Global.getFloat(context.getContentResolver(), getSettingName());
                default:
                    return Settings.Global.getString(context.getContentResolver(), getSettingName());
            }
        } catch (Settings.SettingNotFoundException e) {
            // The numeric getters throw SettingNotFoundException when the setting is absent or not
            // a number of that type, and this catch turns both cases into null.
            return null;
        }
    }

}
