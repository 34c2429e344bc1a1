/*
 * Reports the display size in pixels from the resource display metrics: width, then a fixed
 * separator, then height.
 */
package device.info;

import android.content.Context;
import android.util.DisplayMetrics;

import app.collector.base.DataCollector;

import unnamed.StringDecoder;

/**
 * This class provides the width and height of the screen as displayed to the user.
 */
public final class ScreenSizeProvider implements DataCollector {
    @Override
    public Object collect(Context context) {
        return screenSize(context);
    }

    public String screenSize(Context context) {
        // Width always comes first, so a 1080 by 2340 screen held in portrait gives 1080, the
        // separator, then 2340. The values follow the current orientation.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        return screenWidth + StringDecoder.decode(-26915102784560L) + screenHeight;
    }

    @Override
    public String getKey() {
        return StringDecoder.decode(-26893627948080L);
    }
}
