/*
 * Formats epoch milliseconds as US-style date or date-time text, formats a duration in
 * milliseconds as clock-style text, and tells whether the current local hour falls in the daytime
 * window.
 */
package uk.almenex.video.player.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

public class TimeUtils {
    public static String formatDateTime(long dateTimeTaken) {
        // hh with a gives a 12-hour clock with an AM or PM marker, and yyy still prints the full
        // year.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyy hh:mm:ss a", Locale.US);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTimeTaken);
        return formatter.format(calendar.getTime());
    }

    public static String formatDate(long dateTimeTaken) {
        // dd/MM/yyy
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyy", Locale.US);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTimeTaken);
        return formatter.format(calendar.getTime());
    }

    public static String formatDuration(long duration) {
        StringBuilder formatBuilder = new StringBuilder();
        // Digits follow the default locale here, unlike the date methods, which fix Locale.US.
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

        // Example: 3725000 ms is 3725 s, which gives 1 h, 2 min and 5 s, shown as 1:02:05; 65000
        // ms gives 01:05 because hours is 0.
        long totalSeconds = duration / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        // Hours are not wrapped at 24, so long durations show a large hour count.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    public static boolean isDaytime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Daytime covers hours 7 through 17; times such as 6:59 and 18:00 both count as night.
        return hour > 6 && hour < 18;
    }

}
