/*
 * Shared Robolectric fixtures. resetStatics clears singletons through reflection so each test
 * starts with fresh ones. videoRows and audioRows build cursors shaped like media store query
 * results. wav and mp4 write small real files that a scanner can read for duration and size. The
 * MP4 is assembled from nested boxes by box, and i encodes the box integers.
 */
package uk.almenex.video.player;

import android.database.MatrixCursor;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import uk.almenex.video.player.database.MediaRepository;
import uk.almenex.video.player.model.MediaLibrary;

/** Shared test set-up: fresh database per test, and media store rows as the provider gives them. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The repository keeps one static connection and Dexter one request; each Robolectric test gets fresh ones. */
    public static void resetStatics() throws Exception {
        // The field is private and static, so it is nulled by reflection; without this a test
        // would reuse the previous test's connection.
        Field db = MediaRepository.class.getDeclaredField("database");
        db.setAccessible(true);
        db.set(null, null);
        // The helper class is loaded by name, and its singleton field is cleared as well so a new
        // helper goes with the new connection.
        Field helper = Class.forName("uk.almenex.video.player.database.MediaDatabaseHelper").getDeclaredField("mInstance");
        helper.setAccessible(true);
        helper.set(null, null);
        MediaLibrary.clearInstance();
        // Dexter's static instance holds the pending permission request; clearing it lets the next
        // test ask again.
        Field dexter = com.karumi.dexter.Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
    }

    public static MatrixCursor videoRows(Object[]... rows) {
        // Column names as the media store gives them; each row must list its values in this order,
        // and addRow throws if a row's length differs.
        MatrixCursor c = new MatrixCursor(new String[]{"_id", "_display_name", "title", "date_added", "duration", "resolution", "_size", "_data", "mime_type"});
        for (Object[] r : rows) c.addRow(r);
        return c;
    }

    public static MatrixCursor audioRows(Object[]... rows) {
        // Audio rows add artist, album and album_id between duration and size.
        MatrixCursor c = new MatrixCursor(new String[]{"_id", "_display_name", "title", "date_added", "duration", "artist", "album", "album_id", "_size", "_data", "mime_type"});
        for (Object[] r : rows) c.addRow(r);
        return c;
    }

    /** A silent 8 kHz mono 8-bit WAV file of the given length. */
    public static File wav(File dir, String name, int seconds) throws IOException {
        dir.mkdirs();
        // One byte per sample at 8000 samples a second: 3 seconds give 24000 data bytes and a
        // 24044-byte file.
        int data = 8000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // RIFF size counts everything after its own 8 bytes (36 + data); the fmt chunk says length
        // 16, PCM format 1, one channel, 8000 Hz, byte rate 8000, block align 1, 8 bits, all
        // little-endian as WAV requires.
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(data);
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        return f;
    }

    /** An MP4 holding only its boxes: a movie header of the given length and one video track of the given size. */
    public static File mp4(File dir, String name, int seconds, int width, int height) throws IOException {
        dir.mkdirs();
        // Version/flags and two zero times come before timescale 1000 and duration seconds × 1000,
        // so 12 s is written as 12000/1000; the box comes to 108 bytes.
        byte[] mvhd = box("mvhd", new byte[4], new byte[8], i(1000), i(seconds * 1000), new byte[80]);
        // Width and height follow 76 zero bytes as 16.16 fixed point, so 1920 is written as 1920
        // << 16.
        byte[] tkhd = box("tkhd", new byte[4], new byte[72], i(width << 16), i(height << 16));
        // Handler type "vide" marks the track as video.
        byte[] hdlr = box("hdlr", new byte[8], "vide".getBytes(), new byte[12]);
        byte[] moov = box("moov", mvhd, box("trak", tkhd, box("mdia", hdlr)));
        // Every file is 272 bytes whatever its length or size: ftyp 16 plus moov 256 (mvhd 108,
        // trak 140).
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(box("ftyp", "isom".getBytes(), i(0)));
            out.write(moov);
        }
        return f;
    }

    /**
     * Big-endian, the ByteBuffer default, as MP4 box fields are.
     */
    private static byte[] i(int v) {
        return ByteBuffer.allocate(4).putInt(v).array();
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] p : parts) body.write(p);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        // The size counts the 8 header bytes plus the body, so hdlr's 24 body bytes give 32;
        // writeBytes keeps only each char's low byte, so types must be ASCII.
        d.writeInt(8 + body.size());
        d.writeBytes(type);
        d.write(body.toByteArray());
        return out.toByteArray();
    }
}
