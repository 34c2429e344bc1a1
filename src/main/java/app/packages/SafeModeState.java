package app.packages;

import android.content.Context;

import unnamed.StringDecoder;

/**
 * Checks if the current execution mode is "safe mode".
 *
 */
public class SafeModeState extends PackageDataCollector {

    @Override
    public Object collect(Context context) {
        return isSafeModeEnabled(context);
    }

    // Checks if the current execution mode is "safe mode"
    public Boolean isSafeModeEnabled(Context context) {
        // The primitive result is boxed to Boolean so collect can return it as an Object.
        return getPackageManager(context).isSafeMode();
    }

    @Override
    public String getKey() {
        return StringDecoder.decode(-27074016574512L);
    }
}
