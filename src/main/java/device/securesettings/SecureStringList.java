package device.securesettings;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import app.collector.base.DataCollector;

import org.json.JSONArray;

import unnamed.StringDecoder;

/**
 * Reads a Secure string setting and returns its parts as a list.
 *
 */
public class SecureStringList implements DataCollector {

    @Override
    public String getKey() {
        return StringDecoder.decode(-28465585978416L);
    }

    // Splits the setting value into a JSON array
    @Override
    public Object collect(Context context) {
        JSONArray result = new JSONArray();
        String value = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(-28487060814896L));

        // A null or empty setting gives an empty array.
        if (!TextUtils.isEmpty(value)) {
            // split treats the separator as a regular expression, and trailing empty parts are
            // dropped from the result.
            String[] values = value.split(StringDecoder.decode(-28572960160816L));
            for (String v : values) {
                result.put(v);
            }
        }
        return result;
    }
}
