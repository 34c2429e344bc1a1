package unnamed;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Dates and times as stored in da_mov and sent to the server: digits only, so that they sort and
 * compare as text, and the date-time pattern is the date pattern followed by the time pattern.
 */
public class DateFormats
{
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.US);
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HHmmss", Locale.US);
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
}
