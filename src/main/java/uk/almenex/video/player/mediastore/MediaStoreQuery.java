/*
 * Reads audio and video rows from the device MediaStore and turns them into media model objects;
 * it also deletes media files, their MediaStore rows and whole folders. getVideos and getAudio
 * each run an unfiltered query on the external content URI with their own projection, hand the
 * cursor to a parse method and close it. The parse methods map one row at a time, skip any row
 * that throws, and drop files whose parent directory is in StoragePaths.MEDIA_DIRECTORIES.
 * Deletion looks up paths through MediaRepository and removes rows through the ContentResolver.
 * The weakly held context must still be alive whenever a method runs.
 */
package uk.almenex.video.player.mediastore;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import uk.almenex.video.player.database.MediaRepository;
import uk.almenex.video.player.model.AudioItem;
import uk.almenex.video.player.model.MediaItem;
import uk.almenex.video.player.model.VideoItem;
import uk.almenex.video.player.storage.StoragePaths;
import uk.almenex.video.player.util.PathUtils;

public class MediaStoreQuery {
    private WeakReference<Context> contextRef;
    /**
     * These column lists must contain every column the parse methods read, or
     * getColumnIndexOrThrow fails on every row.
     */
    private String[] audioProjection = {"_id", "_display_name", "title", "date_added", "duration", "artist", "album", "album_id", "_size", "_data", "mime_type"};
    private String[] videoProjection = {"_id", "_display_name", "title", "date_added", "duration", "resolution", "_size", "_data", "mime_type"};

    public MediaStoreQuery(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * A null selection and a null sort order return every row in provider order; the cursor can be
     * null, and callers check for that.
     */
    private Cursor queryAudio(String selection, String[] selectionArgs, String sortOrder) {
        return this.contextRef.get().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, this.audioProjection, selection, selectionArgs, sortOrder);
    }

    private Cursor queryVideo(String selection, String[] selectionArgs, String sortOrder) {
        return this.contextRef.get().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, this.videoProjection, selection, selectionArgs, sortOrder);
    }

    /**
     * A null cursor yields an empty list; otherwise the cursor is closed once parsing is done.
     */
    public List<MediaItem> getVideos() {
        List<MediaItem> videos = new ArrayList<>();
        Cursor videoCursor = queryVideo(null, null, null);
        if (videoCursor != null) {
            videos.addAll(parseVideo(videoCursor));
            videoCursor.close();
        }
        return videos;
    }

    /**
     * Builds VideoItem objects from audio rows, carrying artist, album and album id. Each row sits
     * in its own try block, so a bad row, such as one with a non-numeric _id, is logged and
     * skipped while later rows still load.
     */
    public List<VideoItem> parseAudio(Cursor cursor) {
        List<VideoItem> audioList = new ArrayList<>();
        while (cursor.moveToNext()) {
            try {
                VideoItem audio = new VideoItem();
                audio.setId(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_id"))));
                audio.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
                audio.setArtist(cursor.getString(cursor.getColumnIndexOrThrow("artist")));
                audio.setAlbum(cursor.getString(cursor.getColumnIndexOrThrow("album")));
                audio.setAlbumId(cursor.getLong(cursor.getColumnIndexOrThrow("album_id")));
                audio.setKey(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
                audio.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
                audio.setWatched(false);
                // The content URI is the audio external URI with the id appended; for example, id
                // 42 gives .../42.
                audio.setContentUri(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(audio.getId())));
                // date_added is stored in seconds, so multiplying by 1000 gives milliseconds; for
                // example, 120 becomes 120000.
                audio.setDateAdded(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("date_added"))) * 1000);
                String length = cursor.getString(cursor.getColumnIndexOrThrow("_size"));
                // A null size or duration is not set and leaves the model's own default.
                if (length != null) {
                    audio.setSize(Long.parseLong(length));
                }
                String duration = cursor.getString(cursor.getColumnIndexOrThrow("duration"));
                if (duration != null) {
                    audio.setDuration(Long.parseLong(duration));
                }
                // Files whose parent directory appears in MEDIA_DIRECTORIES are left out of the
                // result.
                String parentPath = PathUtils.getParentPath(audio.getKey());
                if (!StoragePaths.MEDIA_DIRECTORIES.contains(parentPath)) {
                    audioList.add(audio);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return audioList;
    }

    /**
     * Builds AudioItem objects from video rows, keeping resolution instead of artist and album.
     * The id mapping, per-row skipping and directory filtering match parseAudio.
     */
    public List<AudioItem> parseVideo(Cursor cursor) {
        List<AudioItem> videoList = new ArrayList<>();
        while (cursor.moveToNext()) {
            try {
                AudioItem item = new AudioItem();
                item.setId(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_id"))));
                item.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
                item.setResolution(cursor.getString(cursor.getColumnIndexOrThrow("resolution")));
                item.setKey(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
                item.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
                item.setWatched(false);
                item.setContentUri(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(item.getId())));
                item.setDateAdded(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("date_added"))) * 1000);
                String length = cursor.getString(cursor.getColumnIndexOrThrow("_size"));
                if (length != null) {
                    item.setSize(Long.parseLong(length));
                }
                String duration = cursor.getString(cursor.getColumnIndexOrThrow("duration"));
                if (duration != null) {
                    item.setDuration(Long.parseLong(duration));
                }
                String parentPath = PathUtils.getParentPath(item.getKey());
                if (!StoragePaths.MEDIA_DIRECTORIES.contains(parentPath)) {
                    videoList.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return videoList;
    }

    public List<MediaItem> getAllMedia() {
        List<MediaItem> allMedia = new ArrayList<>();
        // Videos come first, then audio, and each part comes from its own query.
        allMedia.addAll(getVideos());
        allMedia.addAll(getAudio());
        return allMedia;
    }

    public List<MediaItem> getAudio() {
        List<MediaItem> audios = new ArrayList<>();
        Cursor audioCursor = queryAudio(null, null, null);
        if (audioCursor != null) {
            audios.addAll(parseAudio(audioCursor));
            audioCursor.close();
        }
        return audios;
    }

    /**
     * Deletes the media found directly inside path and, for MediaItem.class only, tries to remove
     * the folder itself. The result is true only when that folder removal succeeds.
     */
    public boolean deleteFolder(String path, Class clazz) {
        List<? extends MediaItem> items;
        MediaRepository repository = new MediaRepository(this.contextRef.get());
        File file = new File(path);
        boolean deleted = false;
        if (file.exists() && file.isDirectory()) {
            // MediaItem.class reads all media in the folder, AudioItem.class reads
            // getVideosByDirectoryPath, and any other class reads getAudiosByDirectoryPath.
            if (clazz.equals(MediaItem.class)) {
                items = repository.getMediaByDirectoryPath(path);
            } else if (clazz.equals(AudioItem.class)) {
                items = repository.getVideosByDirectoryPath(path);
            } else {
                items = repository.getAudiosByDirectoryPath(path);
            }
            if (items != null) for (MediaItem item : items) {
                File parentDir = new File(item.getKey());
                // Only files whose direct parent matches path, ignoring case, are deleted, so
                // files in subfolders stay.
                if (parentDir.getParent().equalsIgnoreCase(path)) {
                    File mediaFile = new File(item.getKey());
                    if (mediaFile.exists()) {
                        mediaFile.delete();
                    }
                    // Passes false because the file was already removed just above, so this call
                    // only drops the MediaStore row.
                    deleteMedia(Long.valueOf(item.getId()), false);
                }
            }
        }
        if (clazz.equals(MediaItem.class)) {
            // File.delete removes a directory only when it is empty, so leftover files or
            // subfolders leave deleted false.
            if (file.delete()) {
                deleted = true;
            }
        }
        return deleted;
    }

    public void deleteMedia(Long id, boolean deleteFile) {
        // With deleteFile set, the path is read from MediaRepository and the file is removed if it
        // exists; a null or empty path skips the file step.
        if (deleteFile) {
            String path = new MediaRepository(this.contextRef.get()).getMediaPath(id.longValue());
            if (path != null && !path.isEmpty()) {
                File mediaFile = new File(path);
                if (mediaFile.exists()) {
                    mediaFile.delete();
                }
            }
        }
        // The row is removed from the MediaStore Files table by id whether or not the file was
        // deleted, and that table holds both audio and video rows.
        this.contextRef.get().getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id.longValue()), null, null);
    }

    public void deleteMediaList(List<Long> ids) {
        // Each id has both its file and its row deleted, in list order.
        for (Long id : ids) {
            deleteMedia(id, true);
        }
    }
}
