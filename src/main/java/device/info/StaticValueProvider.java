/*
 * Returns one constant string under its key and ignores the context, so every call yields the same
 * value.
 */
package device.info;

import android.content.Context;

import app.collector.base.DataCollector;

import unnamed.StringDecoder;

public final class StaticValueProvider implements DataCollector {
    @Override
    public Object collect(Context context) {
        return fixedValue(context);
    }

    /**
     * The context parameter is unused here and only matches the shape of the other value methods.
     */
    public String fixedValue(Context context) {
        return StringDecoder.decode(-26859268209712L);
    }

    @Override
    public String getKey() {
        return StringDecoder.decode(-26837793373232L);
    }
}
