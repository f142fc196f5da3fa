/*
 * Turns a byte count into readable text with one decimal place.
 */
package uk.almenex.video.player.util;

import java.util.Locale;

public class FileSizeFormatter {
    public static String formatByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        // exp picks the unit: 1536 bytes in binary mode gives exp 1, so the text is 1.5 KB.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + "";
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }
}
