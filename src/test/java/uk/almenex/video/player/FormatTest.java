/*
 * Checks the text formats used for durations in milliseconds and for byte counts in binary or SI
 * units.
 */
package uk.almenex.video.player;

import org.junit.Test;

import uk.almenex.video.player.util.FileSizeFormatter;
import uk.almenex.video.player.util.TimeUtils;

import static org.junit.Assert.assertEquals;

public class FormatTest {
    @Test
    public void durationsUnderAndOverAnHour() {
        assertEquals("00:00", TimeUtils.formatDuration(999));
        assertEquals("02:05", TimeUtils.formatDuration(125000));
        // 3725000 ms is 1 h 2 min 5 s, so the hour field appears; below an hour only minutes and
        // seconds are shown, and 999 ms rounds down to "00:00".
        assertEquals("1:02:05", TimeUtils.formatDuration(3725000));
    }

    @Test
    public void byteCountsInBinaryAndSiUnits() {
        assertEquals("1023 B", FileSizeFormatter.formatByteCount(1023, false));
        // Binary units divide by 1024, so 1536 gives 1.5 KB. SI units divide by 1000 and write a
        // lowercase k. 2L << 30 is 2 × 1024³, shown as "2.0 GB".
        assertEquals("1.5 KB", FileSizeFormatter.formatByteCount(1536, false));
        assertEquals("1.5 kB", FileSizeFormatter.formatByteCount(1500, true));
        assertEquals("2.0 GB", FileSizeFormatter.formatByteCount(2L << 30, false));
    }
}
