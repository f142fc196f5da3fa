package uk.almenex.video.player;

import android.database.MatrixCursor;

import java.lang.reflect.Field;

import uk.almenex.video.player.database.MediaRepository;
import uk.almenex.video.player.model.MediaLibrary;

/** Shared test set-up: fresh database per test, and media store rows as the provider gives them. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The repository keeps one static connection; each Robolectric test gets a new database file. */
    public static void resetStatics() throws Exception {
        Field db = MediaRepository.class.getDeclaredField("database");
        db.setAccessible(true);
        db.set(null, null);
        Field helper = Class.forName("uk.almenex.video.player.database.MediaDatabaseHelper").getDeclaredField("mInstance");
        helper.setAccessible(true);
        helper.set(null, null);
        MediaLibrary.clearInstance();
    }

    public static MatrixCursor videoRows(Object[]... rows) {
        MatrixCursor c = new MatrixCursor(new String[]{"_id", "_display_name", "title", "date_added", "duration", "resolution", "_size", "_data", "mime_type"});
        for (Object[] r : rows) c.addRow(r);
        return c;
    }

    public static MatrixCursor audioRows(Object[]... rows) {
        MatrixCursor c = new MatrixCursor(new String[]{"_id", "_display_name", "title", "date_added", "duration", "artist", "album", "album_id", "_size", "_data", "mime_type"});
        for (Object[] r : rows) c.addRow(r);
        return c;
    }
}
