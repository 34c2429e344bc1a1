package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the tutorial has still to be shown on the first launch.
 */
public class TutorialPrefs {

    private final SharedPreferences prefs;

    public TutorialPrefs(Context context) {
        prefs = context.getSharedPreferences("tutorial", Context.MODE_PRIVATE);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        prefs.edit().putBoolean("firstLaunch", firstLaunch).apply();
    }
}
