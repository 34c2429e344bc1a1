package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentetro.fentetro.MyApplication;
import com.fentetro.fentetro.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Formatting and theme helpers shared by the screens.
 */
public class FormatUtils
{
    /** The files ServerSync stores from the gateway: 0 the terms page, 1 the guide. */
    private static final String[] STORED_FILES = {"informativa.html", "guide.html"};

    private static final String FONT_FAMILY = "sans-serif-condensed";

    /** The resource (a drawable, usually) that a theme attribute points at. */
    public static int getAttrResourceId(Context context, int attr)
    {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId;
    }

    /** The colour value of a theme attribute. */
    public static int resolveColorAttr(Context context, int attr)
    {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    /** A number format with exactly this many decimals, in the device's locale. */
    public static DecimalFormat getDecimalFormat(int decimals)
    {
        StringBuilder pattern = new StringBuilder("0");
        for (int i = 0; i < decimals; i++)
        {
            pattern.append(i == 0 ? ".0" : "0");
        }
        return new DecimalFormat(pattern.toString());
    }

    /** The current UTC time in seconds, as digits. */
    public static String getUtcTime(Context context)
    {
        return String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
    }

    /**
     * The UTC stamp of a new movement: the time now when the gateway has found the device clock
     * right (pref "datautc" set), else "".
     */
    public static String getDeviceId(Context context)
    {
        String checked = ((MyApplication) context.getApplicationContext()).getPrefs().getString("datautc", "");
        return checked.isEmpty() ? "" : getUtcTime(context);
    }

    /** A stored gateway page (see STORED_FILES), or "" when it has not been received. */
    public static String readText(Context context, int index)
    {
        StringBuilder text = new StringBuilder();
        try (Reader reader = new InputStreamReader(new FileInputStream(context.getFileStreamPath(STORED_FILES[index])), "UTF-8"))
        {
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) > 0)
            {
                text.append(buffer, 0, n);
            }
        }
        catch (IOException e)
        {
            return "";
        }
        return text.toString();
    }

    /**
     * The kind of machine named by the letter third from the end of its Bluetooth name (A to D),
     * followed by the name itself when withName is set.
     */
    public static String formatDeviceName(Context context, String name, boolean withName)
    {
        String label = name;
        if (name.length() >= 3)
        {
            int kind = "ABCD".indexOf(name.charAt(name.length() - 3));
            if (kind >= 0)
            {
                label = context.getResources().getStringArray(R.array.device_types)[kind];
                if (withName)
                {
                    label = label + " " + name;
                }
            }
        }
        return label;
    }

    public static void applyFont(Context context, TextView view)
    {
        view.setTypeface(Typeface.create(FONT_FAMILY, view.getTypeface() != null ? view.getTypeface().getStyle() : Typeface.NORMAL));
    }

    public static void applyMenuFont(Context context, MenuItem item)
    {
        SpannableString title = new SpannableString(item.getTitle());
        title.setSpan(new TypefaceSpan(FONT_FAMILY), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(title);
    }

    /** dp to pixels. */
    public static int getSpacing(Context context, int dp)
    {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** Time left as hh:mm:ss. */
    public static String formatCountdown(long millis)
    {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /** Even spacing between the cells of a grid of spanCount columns. */
    public static class SpacingDecoration extends RecyclerView.ItemDecoration
    {
        private final int spanCount;
        private final int spacing;
        private final boolean includeEdge;

        public SpacingDecoration(int spanCount, int spacing, boolean includeEdge)
        {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;
            if (includeEdge)
            {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                if (position < spanCount)
                {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            }
            else
            {
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount)
                {
                    outRect.top = spacing;
                }
            }
        }
    }
}
