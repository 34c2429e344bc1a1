/*
 * Reports the long display name of the process default time zone in US English.
 */
package device.info;

import android.content.Context;

import java.util.Locale;
import java.util.TimeZone;

import app.collector.base.DataCollector;

import unnamed.StringDecoder;

public final class TimeZoneProvider implements DataCollector {
    @Override
    public Object collect(Context context) {
        return timeZoneName(context);
    }

    public String timeZoneName(Context context) {
        TimeZone tz = TimeZone.getDefault();
        // This overload gives the standard-time name, for example Central European Standard Time,
        // whether or not daylight saving is in effect.
        return tz.getDisplayName(Locale.US);
    }

    @Override
    public String getKey() {
        return StringDecoder.decode(-26923692719152L);
    }
}
