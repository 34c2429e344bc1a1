package unnamed;

import android.app.Activity;
import android.util.TypedValue;

import androidx.cardview.widget.CardView;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Dates and times as stored in da_mov and sent to the server: digits only, so that they sort and
 * compare as text, and the date-time pattern is the date pattern followed by the time pattern.
 * Also the per-screen setup that every activity runs after setContentView.
 */
public class DateFormats
{
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.US);
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HHmmss", Locale.US);
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

    /** The device's root check runs before the ledger is trusted. */
    public static final boolean ROOT_CHECK_ENABLED = true;

    /** Set once the screen setup has run in this process. */
    public static boolean ready;

    /** Off in a release: test devices are treated like any other. */
    public static boolean testMode;

    /**
     * Colours the status bar with the colorPrimaryDark of the theme that MyAppCompatActivity has
     * set from the "theme" preference (theme, when not empty, is that preference's value).
     */
    public static void applyTheme(Activity activity, String theme)
    {
        TypedValue value = new TypedValue();
        if (activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimaryDark, value, true))
        {
            activity.getWindow().setStatusBarColor(value.data);
        }
        ready = true;
    }

    /** Rounds and lifts a card that frames a form. */
    public static void styleCard(CardView card)
    {
        float density = card.getResources().getDisplayMetrics().density;
        card.setRadius(12 * density);
        card.setCardElevation(6 * density);
    }
}
