/*
 * Finds a thumbnail location for each media item and stores it through MediaRepository.
 * getThumbnailPath sends AudioItem instances to a MediaStore video-thumbnail lookup, and sends all
 * other items, cast to VideoItem, to an album-art content URI. assignThumbnails applies this item
 * by item.
 */
package uk.almenex.video.player.mediastore;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.lang.ref.WeakReference;
import java.util.List;

import uk.almenex.video.player.database.MediaRepository;
import uk.almenex.video.player.model.AudioItem;
import uk.almenex.video.player.model.MediaItem;
import uk.almenex.video.player.model.VideoItem;

public class ThumbnailLoader {
    /**
     * Only the _data column is read from thumbnail rows.
     */
    private static String[] ALBUM_PROJ =  { "_data" };
    private WeakReference<Context> contextRef;

    public ThumbnailLoader(Context context) {
        this.contextRef = new WeakReference<>(context.getApplicationContext());
    }

    private static String albumArtUri(long albumId) {
        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        return String.valueOf(ContentUris.withAppendedId(sArtworkUri, albumId));
    }

    private String getVideoThumbnail(MediaItem item) {
        // Its return value is unused; the path is read afterwards from the Thumbnails table by
        // video id.
        MediaStore.Video.Thumbnails.getThumbnail(this.contextRef.get().getContentResolver(), item.getId(), 3, null);
        Cursor cursor = this.contextRef.get().getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, ALBUM_PROJ, "video_id = " + item.getId(), null, null);
        // A null cursor or an empty result gives null, and the cursor is closed on every path.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) cursor.close();
            return null;
        }
        String path = cursor.getString(cursor.getColumnIndex("_data"));
        cursor.close();
        return path;
    }

    public String getThumbnailPath(MediaItem item) {
        if (item instanceof AudioItem) {
            return getVideoThumbnail(item);
        }
        return albumArtUri(((VideoItem) item).getAlbumId());
    }

    /**
     * Writes one repository update per item. The stored thumbnail can be null when no thumbnail row
     * was found.
     */
    public void assignThumbnails(List<MediaItem> items) {
        MediaRepository db = new MediaRepository(this.contextRef.get());
        for (MediaItem item : items) {
            // The path is set on the item before the repository update, which stores it from the
            // item.
            item.setThumbnail(getThumbnailPath(item));
            db.updateThumbnail(item);
        }
    }
}
