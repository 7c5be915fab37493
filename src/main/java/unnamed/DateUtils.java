/*
 * Static helpers that compare date strings parsed with a caller-supplied SimpleDateFormat pattern,
 * and one that reads the clock in epoch seconds.
 */
package unnamed;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtils {
    /**
     * Counts days inclusively: both strings are parsed in UTC, the gap is cut down to whole days,
     * and 1 is added. With the pattern "dd-MM-yyyy", "01-03-2024" to "05-03-2024" is 4 days apart
     * and returns 5, and the same date twice returns 1. If the end comes before the start, the
     * result is zero or negative. A string that cannot be parsed makes the method return 1.
     */
    public static long daysBetween(String startDate, String endDate, String dateFormat) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date startDate2;
        Date endDate2;
        long diffInDays;
        try {
            startDate2 = dateFormatter.parse(startDate);
            endDate2 = dateFormatter.parse(endDate);
            long diff = endDate2.getTime() - startDate2.getTime();
            diffInDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        } catch (ParseException e) {
            e.printStackTrace();
            return 1;
        }
        return diffInDays+1;
    }

    /**
     * True when untilDate is on or before withinDate, or when withinDate is null or empty. The
     * dates are parsed in the device time zone, unlike daysBetween, and a parse failure returns
     * false.
     */
    public static boolean isOnOrBefore(String untilDate, String withinDate, String dateFormat) {
        if (TextUtils.isEmpty(withinDate)) { // if there is no further constraint, it is OK
            return true;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
        try {
            Date date1 = sdf.parse(untilDate);
            Date date2 = sdf.parse(withinDate);

            if (date1.compareTo(date2) <= 0) {
                return true;
            } else {
                return false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Mirror of isOnOrBefore: true when withinDate is on or after afterDate, or when afterDate is
     * null or empty. A parse failure returns false.
     */
    public static boolean isOnOrAfter(String afterDate, String withinDate, String dateFormat) {
        if (TextUtils.isEmpty(afterDate)) { // if there is no further constraint, it is OK
            return true;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
        try {
            Date date1 = sdf.parse(afterDate);
            Date date2 = sdf.parse(withinDate);

            if (date2.compareTo(date1) >= 0) {
                return true;
            } else {
                return false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static long currentTimeSeconds() {
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    }
}
