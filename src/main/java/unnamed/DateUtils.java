/*
 * Converts between yyyy-MM-dd text and Calendar values through one shared US-locale formatter, and
 * trims a four-character year to its last two characters.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DateUtils {

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public static Calendar parseCalendar(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            // On a ParseException the calendar keeps the current date and time set by getInstance,
            // so unparseable text returns now instead of failing.
            calendar.setTime(dateFormat.parse(date));
        } catch (ParseException ignore) {
        } // intentionally left blank
        return calendar;
    }

    public static String formatDate(Calendar calendar) {
        return dateFormat.format(calendar.getTime());
    }

    public static String toTwoDigitYear(String year) {
        // Only a length of exactly 4 is trimmed; a value of any other length, such as 2 or 3
        // characters, is returned as given.
        if (year.length() == 4) {
            return year.substring(2, 4);
        }
        return year;
    }
}
