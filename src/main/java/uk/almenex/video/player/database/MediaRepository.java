/*
 * Caches media files and their directories in SQLite and keeps playback state for each path,
 * building MediaItem, MediaTrack and MediaDetails objects from the rows. Every instance shares one
 * static writable database, opened by the first constructor through the shared helper.
 * insertDirectories has to run before insertMedia, because each media row takes its directory id
 * from a lookup by path at insert time. The list reads go through readMediaList, which loads all
 * directories and all states up front and attaches them to each item in memory. The list queries
 * filter on the type column: 1 in the video methods and 2 in the audio ones.
 */
package uk.almenex.video.player.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.almenex.video.player.mediastore.MediaStoreQuery;
import uk.almenex.video.player.model.AudioItem;
import uk.almenex.video.player.model.MediaDetails;
import uk.almenex.video.player.model.MediaItem;
import uk.almenex.video.player.model.MediaTrack;
import uk.almenex.video.player.model.VideoItem;
import uk.almenex.video.player.util.FileSizeFormatter;
import uk.almenex.video.player.util.TimeUtils;

/**
 * Reads and writes the media, directory and state tables.
 */
public class MediaRepository {

    /**
     * Static, so the first constructor opens it and every later repository reuses it. Nothing in
     * this class closes it.
     */
    private static SQLiteDatabase database;

    /**
     * Used only by insertMedia, to remove items it refuses to store.
     */
    private MediaStoreQuery mediaStoreQuery;

    public MediaRepository(Context context) {
        mediaStoreQuery = new MediaStoreQuery(context);

        MediaDatabaseHelper databaseHelper = MediaDatabaseHelper.getInstance(context);
        if (database == null) {
            database = databaseHelper.getWritableDatabase();
        }
    }

    /**
     * Quotes the value for splicing into a WHERE clause. For example, O'Neil becomes 'O''Neil'. A
     * null value gives an empty string instead.
     */
    private String escapeValue(String value) {
        return value != null ? DatabaseUtils.sqlEscapeString(value) : "";
    }

    /**
     * Stores getThumbnail() in the thumbnail column of the row whose path equals getKey(); a null
     * thumbnail is stored as an empty string.
     */
    public void updateThumbnail(MediaItem videoInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("thumbnail", videoInfo.getThumbnail() != null ? videoInfo.getThumbnail() : "");
        database.update("tbl_media", contentValues, "path=" + escapeValue(videoInfo.getKey()), null);
    }

    /**
     * Each state row is deleted first because deleteState finds its path through the tbl_media
     * row, and that row is gone once the delete below has run.
     */
    public void deleteMediaByIds(List<Long> mediaIds) {
        for (Long s : mediaIds) {
            deleteState(s);
            database.delete("tbl_media", "_id = '" + s + "'", null);
        }
    }

    /**
     * Newest first. Returns null rather than an empty list when no row matches (see
     * readMediaList).
     */
    public List<MediaItem> getAudios() {
        return readMediaList(database.rawQuery("SELECT * FROM tbl_media WHERE type='2' ORDER BY date_added DESC", null));
    }

    /**
     * Writes new items in one transaction with a single compiled statement. Returns true if at
     * least one row was written. An item whose path is already stored is skipped, so this call
     * never refreshes existing rows.
     */
    public boolean insertMedia(List<MediaItem> mediaItems) {
        boolean inserted = false;

        // One transaction for the whole batch, so the rows commit together instead of once per
        // insert.
        database.beginTransaction();
        String sql = "INSERT OR REPLACE INTO tbl_media(_id, name, date_added, duration, size, path, content_uri, mime, type, is_hidden, thumbnail, directory, resolution, album, album_id, artist) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        SQLiteStatement stmt = database.compileStatement(sql);

        for (MediaItem item : mediaItems) {
            // Items with no display name, a zero duration or a zero size are removed through
            // MediaStoreQuery, keyed by getId(), and are not stored.
            if (item.getDisplayName() == null || item.getDuration() == 0 || item.getSize() == 0) {
                mediaStoreQuery.deleteMedia(item.getId(), true);
                continue;
            }

            // hasMedia runs one query per item, and that query sees rows already written earlier
            // in this batch.
            if (hasMedia(item.getKey())) {
                continue;
            }

            // getDirectory() must not be null. The directory must already be in tbl_directory (see
            // insertDirectories), otherwise 0 is stored as the directory id.
            MediaTrack directory = getDirectoryByPath(item.getDirectory().getPath());

            // getId() becomes the row's _id, so a later item with the same value but a new
            // path replaces the earlier row.
            stmt.bindLong(1, item.getId());
            stmt.bindString(2, item.getDisplayName() != null ? item.getDisplayName() : "");
            stmt.bindLong(3, item.getDateAdded());
            stmt.bindLong(4, item.getDuration());
            stmt.bindLong(5, item.getSize());
            stmt.bindString(6, item.getKey() != null ? item.getKey() : "");
            stmt.bindString(7, String.valueOf(item.getContentUri()) != null ? String.valueOf(item.getContentUri()) : "");
            stmt.bindString(8, item.getMimeType() != null ? item.getMimeType() : "");
            stmt.bindLong(9, item.getType());
            // The watched flag goes into is_hidden; readMediaList and getMedia read it back as 1
            // means watched.
            stmt.bindLong(10, item.isWatched() ? 1 : 0);
            stmt.bindString(11, item.getThumbnail() != null ? item.getThumbnail() : "");
            stmt.bindLong(12, directory != null ? directory.getId() : 0);

            // Items must be AudioItem or VideoItem. Any other item is cast to VideoItem and throws
            // ClassCastException. Binding null into the columns an item does not use keeps every
            // parameter set for this execute.
            if (item instanceof AudioItem) {
                AudioItem audioInfo = (AudioItem) item;
                stmt.bindString(13, audioInfo.getResolution() != null ? audioInfo.getResolution() : "");
                stmt.bindNull(14);
                stmt.bindNull(15);
                stmt.bindNull(16);
            } else {
                stmt.bindNull(13);

                VideoItem videoInfo = (VideoItem) item;
                stmt.bindString(14, videoInfo.getAlbum() != null ? videoInfo.getAlbum() : "");
                stmt.bindLong(15, videoInfo.getAlbumId());
                stmt.bindString(16, videoInfo.getArtist() != null ? videoInfo.getArtist() : "");
            }

            stmt.execute();
            // Clears this item's values so that none of them carry over into the next item's
            // insert.
            stmt.clearBindings();

            if (!inserted) {
                inserted = true;
            }
        }
        stmt.close();

        // Marking the transaction successful before endTransaction makes it commit. Without this
        // step every insert above is rolled back.
        database.setTransactionSuccessful();
        database.endTransaction();

        return inserted;
    }

    /**
     * Removes only the tbl_media row. Any tbl_state row for the same path stays.
     */
    public void deleteMediaByPath(String path) {
        database.delete("tbl_media", "path=" + escapeValue(path), null);
    }

    public List<MediaItem> getVideos() {
        return readMediaList(database.rawQuery("SELECT * FROM tbl_media WHERE type='1' ORDER BY date_added DESC", null));
    }

    /**
     * Returns the directory together with the count and the summed byte size of its media of each
     * type. Returns null when the path is not stored.
     */
    public MediaTrack getDirectoryByPath(String path) {
        MediaTrack directory = null;

        // Correlated subqueries compute, for each directory row d, the counts and size sums of
        // media rows whose directory column equals d._id, split by type 1 and type 2.
        String sql = "SELECT d.*, (SELECT COUNT(_id) FROM tbl_media WHERE type='1' AND directory= d._id) AS video_count, (SELECT COUNT(_id) FROM tbl_media WHERE type='2' AND directory= d._id) AS audio_count, (SELECT SUM(size) FROM tbl_media WHERE type='1' AND directory= d._id) AS directory_size_videos, (SELECT SUM(size) FROM tbl_media WHERE type='2' AND directory= d._id) AS directory_size_audios FROM tbl_directory AS d WHERE path=" + escapeValue(path);

        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                directory = readDirectory(cursor);
            }

            cursor.close();
        }

        return directory;
    }

    /**
     * Matches media of any type through the join on the directory id, not on the media row's own
     * path.
     */
    public List<MediaItem> getMediaByDirectoryPath(String directoryPath) {
        return readMediaList(database.rawQuery("SELECT M.* FROM tbl_media AS M JOIN tbl_directory AS D ON M.directory = D._id WHERE D.path = " + escapeValue(directoryPath) + " ORDER BY M.date_added DESC", null));
    }

    /**
     * Returns null when no state row holds this path. The id, position, volume, brightness and
     * time columns are copied into the result, with time used as the last-played value.
     */
    public MediaDetails getState(String mediaPath) {
        MediaDetails state = null;

        Cursor cursor = database.rawQuery("SELECT * FROM tbl_state WHERE media_path=" + escapeValue(mediaPath), null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                state = new MediaDetails();
                state.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                state.setMediaPath(mediaPath);
                state.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
                state.setVolume(cursor.getFloat(cursor.getColumnIndex("volume")));
                state.setBrightness(cursor.getFloat(cursor.getColumnIndex("brightness")));
                state.setLastPlayed(cursor.getLong(cursor.getColumnIndex("time")));
            }

            cursor.close();
        }

        return state;
    }

    public List<MediaItem> getVideosByDirectoryPath(String directoryPath) {
        return readMediaList(database.rawQuery("SELECT M.* FROM tbl_media AS M JOIN tbl_directory AS D ON M.directory = D._id WHERE D.path = " + escapeValue(directoryPath) + " AND type='1' ORDER BY M.date_added DESC", null));
    }

    /**
     * Returns null when no media row has this id.
     */
    public String getMediaPath(long id) {
        String mediaPath = null;

        Cursor cursor = database.rawQuery("SELECT path FROM tbl_media WHERE _id='" + id + "'", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                mediaPath = cursor.getString(cursor.getColumnIndex("path"));
            }

            cursor.close();
        }

        return mediaPath;
    }

    public List<MediaItem> getAudiosByDirectoryPath(String directoryPath) {
        return readMediaList(database.rawQuery("SELECT M.* FROM tbl_media AS M JOIN tbl_directory AS D ON M.directory = D._id WHERE D.path = " + escapeValue(directoryPath) + " AND type='2' ORDER BY M.date_added DESC", null));
    }

    /**
     * The id is compared as quoted text. Because the directory column has INTEGER affinity, '5'
     * still matches the stored integer 5.
     */
    public List<MediaItem> getAudiosInDirectory(int directoryId) {
        return readMediaList(database.rawQuery("SELECT * FROM tbl_media WHERE type='2' AND directory='" + directoryId + "' ORDER BY date_added DESC", null));
    }

    public List<MediaItem> getVideosInDirectory(int directoryId) {
        return readMediaList(database.rawQuery("SELECT * FROM tbl_media WHERE type='1' AND directory='" + directoryId + "' ORDER BY date_added DESC", null));
    }

    /**
     * Builds one item per cursor row, then closes the cursor. Returns null when the cursor is null
     * or has no rows. Directories and states are each loaded once per call, so every row is
     * matched in memory instead of by a query per row.
     */
    private List<MediaItem> readMediaList(Cursor cursor) {
        List<MediaTrack> directories = getDirectories(3);
        List<MediaDetails> states = getStates();

        List<MediaItem> list = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                list = new ArrayList<>();

                while (cursor.moveToNext()) {
                    MediaItem item;

                    // A row of type 1 is built as an AudioItem carrying resolution. Any other type
                    // value becomes a VideoItem carrying the album id, album and artist.
                    if (cursor.getInt(cursor.getColumnIndex("type")) == 1) {
                        AudioItem audioInfo = new AudioItem();
                        audioInfo.setResolution(cursor.getString(cursor.getColumnIndex("resolution")));

                        item = audioInfo;
                    } else {
                        VideoItem videoInfo = new VideoItem();
                        videoInfo.setAlbumId(cursor.getInt(cursor.getColumnIndex("album_id")));
                        videoInfo.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
                        videoInfo.setArtist(cursor.getString(cursor.getColumnIndex("artist")));

                        item = videoInfo;
                    }

                    item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    item.setDisplayName(cursor.getString(cursor.getColumnIndex("name")));
                    item.setKey(cursor.getString(cursor.getColumnIndex("path")));
                    item.setContentUri(Uri.parse(cursor.getString(cursor.getColumnIndex("content_uri"))));
                    item.setMimeType(cursor.getString(cursor.getColumnIndex("mime")));
                    item.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
                    // is_hidden holds the watched flag that insertMedia wrote there.
                    item.setWatched(cursor.getInt(cursor.getColumnIndex("is_hidden")) == 1);

                    if (directories != null) {
                        // indexOf compares with equals against a MediaTrack built from the
                        // directory id alone; an id of 0 or an unknown id leaves the directory unset.
                        int index = directories.indexOf(new MediaTrack(cursor.getInt(cursor.getColumnIndex("directory"))));
                        if (index != -1) {
                            item.setDirectory(directories.get(index));
                        }
                    }

                    if (states != null) {
                        // indexOf uses MediaDetails.equals against an object built from this
                        // item's path. An item with no matching state keeps its details unset.
                        int index = states.indexOf(new MediaDetails(item.getKey()));
                        if (index != -1) {
                            item.setDetails(states.get(index));
                        }
                    }

                    // date_added is also kept formatted as a date-time, duration as a clock time
                    // and size through the byte formatter.
                    item.setDateAdded(cursor.getLong(cursor.getColumnIndex("date_added")));
                    item.setFormattedDate(TimeUtils.formatDateTime(item.getDateAdded()));
                    item.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
                    item.setFormattedDuration(TimeUtils.formatDuration(item.getDuration()));
                    item.setSize(cursor.getLong(cursor.getColumnIndex("size")));
                    item.setFormattedSize(FileSizeFormatter.formatByteCount(item.getSize(), false));

                    list.add(item);
                }
            }

            cursor.close();
        }

        return list;
    }

    /**
     * Returns null rather than an empty list when the table has no rows.
     */
    public List<MediaDetails> getStates() {
        List<MediaDetails> states = null;

        Cursor cursor = database.rawQuery("SELECT * FROM tbl_state", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                states = new ArrayList<>();

                while (cursor.moveToNext()) {
                    MediaDetails state = new MediaDetails();
                    state.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    state.setMediaPath(cursor.getString(cursor.getColumnIndex("media_path")));
                    state.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
                    state.setVolume(cursor.getFloat(cursor.getColumnIndex("volume")));
                    state.setBrightness(cursor.getFloat(cursor.getColumnIndex("brightness")));
                    state.setLastPlayed(cursor.getLong(cursor.getColumnIndex("time")));

                    states.add(state);
                }
            }

            cursor.close();
        }

        return states;
    }

    /**
     * Inserts, in one transaction, only directories whose path is not stored yet. getName()
     * and getPath() must not be null, because bindString rejects null.
     */
    public void insertDirectories(List<MediaTrack> folders) {
        // One transaction for all folders. hasDirectory checks run inside it, so they see rows
        // inserted earlier in the same loop.
        database.beginTransaction();
        String sql = "INSERT INTO tbl_directory(name, date_added, path, is_hidden) VALUES(?,?,?,?)";
        SQLiteStatement stmt = database.compileStatement(sql);

        for (MediaTrack directory : folders) {
            if (hasDirectory(directory.getPath())) {
                continue;
            }

            stmt.bindString(1, directory.getName());
            // date_added is the folder's last-modified time on disk, in milliseconds.
            // File.lastModified returns 0 when the path does not exist.
            stmt.bindLong(2, new File(directory.getPath()).lastModified());
            stmt.bindString(3, directory.getPath());
            stmt.bindLong(4, directory.isHidden() ? 1 : 0);

            stmt.execute();
            stmt.clearBindings();
        }
        stmt.close();

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * True if any media row exists at all, whatever its type or directory.
     */
    public boolean hasMedia() {
        boolean result = false;

        Cursor cursor = database.rawQuery("SELECT * FROM tbl_media", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                result = true;
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Removes only the directory rows. Media rows that point at those ids keep their directory
     * value.
     */
    public void deleteDirectories(List<String> pathList) {
        for (String path : pathList) {
            database.delete("tbl_directory", "path=" + escapeValue(path), null);
        }
    }

    /**
     * Returns directories with their per-type counts and sizes, or null when none match. For type
     * 1, where becomes " WHERE _id IN (SELECT directory FROM tbl_media WHERE type='1')". For 2 or
     * any other value except 3, it uses type='2'.
     */
    public List<MediaTrack> getDirectories(int type) {
        List<MediaTrack> directories = null;
        String where = "";
        // 3 selects every directory; otherwise only those holding media of type 1, or else of type 2
        if (type != 3) {
            where += " WHERE _id IN (SELECT directory FROM tbl_media WHERE type='" + (type == 1 ? 1 : 2) + "')";
        }

        String sql = "SELECT d.*, (SELECT COUNT(_id) FROM tbl_media WHERE type='1' AND directory= d._id) AS video_count, (SELECT COUNT(_id) FROM tbl_media WHERE type='2' AND directory= d._id) AS audio_count, (SELECT SUM(size) FROM tbl_media WHERE type='1' AND directory= d._id) AS directory_size_videos, (SELECT SUM(size) FROM tbl_media WHERE type='2' AND directory= d._id) AS directory_size_audios FROM tbl_directory AS d" + where;

        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                directories = new ArrayList<>();

                while (cursor.moveToNext()) {
                    directories.add(readDirectory(cursor));
                }
            }

            cursor.close();
        }

        return directories;
    }

    /**
     * Returns null for an id with no row, including the 0 that insertMedia stores when a directory
     * lookup fails.
     */
    public MediaTrack getDirectory(int id) {
        MediaTrack directory = null;

        String sql = "SELECT d.*, (SELECT COUNT(_id) FROM tbl_media WHERE type='1' AND directory= d._id) AS video_count, (SELECT COUNT(_id) FROM tbl_media WHERE type='2' AND directory= d._id) AS audio_count, (SELECT SUM(size) FROM tbl_media WHERE type='1' AND directory= d._id) AS directory_size_videos, (SELECT SUM(size) FROM tbl_media WHERE type='2' AND directory= d._id) AS directory_size_audios FROM tbl_directory AS d WHERE _id='" + id + "'";

        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                directory = readDirectory(cursor);
            }

            cursor.close();
        }

        return directory;
    }

    /**
     * True when at least one state row holds this exact path.
     */
    public boolean hasState(String media_path) {
        boolean result = false;

        Cursor cursor = database.rawQuery("SELECT * FROM tbl_state WHERE media_path=" + escapeValue(media_path), null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                result = true;
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Reads the cursor's current row. The cursor must include the four computed columns
     * video_count, audio_count, directory_size_videos and directory_size_audios, so only the three
     * directory queries above can use it.
     */
    private MediaTrack readDirectory(Cursor cursor) {
        MediaTrack directory = new MediaTrack();
        directory.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        directory.setName(cursor.getString(cursor.getColumnIndex("name")));
        directory.setDateAdded(cursor.getLong(cursor.getColumnIndex("date_added")));
        directory.setPath(cursor.getString(cursor.getColumnIndex("path")));
        directory.setHidden(cursor.getInt(cursor.getColumnIndex("is_hidden")) == 1);
        directory.setVideoCount(cursor.getInt(cursor.getColumnIndex("video_count")));
        directory.setAudioCount(cursor.getInt(cursor.getColumnIndex("audio_count")));
        directory.setVideoSize(cursor.getLong(cursor.getColumnIndex("directory_size_videos")));
        directory.setAudioSize(cursor.getLong(cursor.getColumnIndex("directory_size_audios")));

        return directory;
    }

    /**
     * Compares the exact stored path, so two spellings of the same folder count as different
     * paths.
     */
    public boolean hasDirectory(String path) {
        boolean result = false;

        Cursor cursor = database.rawQuery("SELECT * FROM tbl_directory WHERE path=" + escapeValue(path), null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                result = true;
            }

            cursor.close();
        }

        return result;
    }

    /**
     * ids is spliced into the clause unchanged and must be a comma-separated list such as "3,7,9".
     * With that list, every media row except ids 3, 7 and 9 is deleted. Returns true if any row
     * was removed.
     */
    public boolean deleteMediaExcept(String ids) {
        int count = database.delete("tbl_media", "_id NOT IN (" + ids + ")", null);

        return count > 0;
    }

    public List<MediaItem> getAllMedia() {
        return readMediaList(database.rawQuery("SELECT * FROM tbl_media ORDER BY date_added DESC", null));
    }

    /**
     * Returns media of both types stored under this directory id, newest first, or null if there
     * are none.
     */
    public List<MediaItem> getMediaInDirectory(int directoryId) {
        return readMediaList(database.rawQuery("SELECT * FROM tbl_media WHERE directory = '" + directoryId + "' ORDER BY date_added DESC", null));
    }

    /**
     * Does nothing when the path (getMediaPath()) is null. time is always the current clock, never a
     * value from newState.
     */
    public void saveState(MediaDetails newState) {
        if (newState.getMediaPath() != null) {
            // hasState decides between insert and update, because media_path is UNIQUE and a
            // second insert for the same path would be rejected.
            if (!hasState(newState.getMediaPath())) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("media_path", newState.getMediaPath());
                contentValues.put("position", newState.getPosition());
                contentValues.put("volume", newState.getVolume());
                contentValues.put("brightness", newState.getBrightness());
                contentValues.put("time", System.currentTimeMillis());

                database.insert("tbl_state", null, contentValues);
            } else {
                updateState(newState);
            }
        }
    }

    /**
     * Builds one item the same way readMediaList does, but fetches its directory and its state
     * with their own queries. Returns null for an unknown id.
     */
    public MediaItem getMedia(long id) {
        MediaItem item = null;

        Cursor cursor = database.rawQuery("SELECT * FROM tbl_media WHERE _id='" + id + "'", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (cursor.getInt(cursor.getColumnIndex("type")) == 1) {
                    AudioItem audioInfo = new AudioItem();
                    audioInfo.setResolution(cursor.getString(cursor.getColumnIndex("resolution")));

                    item = audioInfo;
                } else {
                    VideoItem videoInfo = new VideoItem();
                    videoInfo.setAlbumId(cursor.getInt(cursor.getColumnIndex("album_id")));
                    videoInfo.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
                    videoInfo.setArtist(cursor.getString(cursor.getColumnIndex("artist")));

                    item = videoInfo;
                }

                item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                item.setDisplayName(cursor.getString(cursor.getColumnIndex("name")));
                item.setKey(cursor.getString(cursor.getColumnIndex("path")));
                item.setContentUri(Uri.parse(cursor.getString(cursor.getColumnIndex("content_uri"))));
                item.setMimeType(cursor.getString(cursor.getColumnIndex("mime")));
                item.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
                item.setWatched(cursor.getInt(cursor.getColumnIndex("is_hidden")) == 1);
                // A stored directory id of 0, or an id with no row, leaves the item's directory
                // null.
                item.setDirectory(getDirectory(cursor.getInt(cursor.getColumnIndex("directory"))));
                item.setDetails(getState(cursor.getString(cursor.getColumnIndex("path"))));
                item.setDateAdded(cursor.getLong(cursor.getColumnIndex("date_added")));
                item.setFormattedDate(TimeUtils.formatDateTime(item.getDateAdded()));
                item.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
                item.setFormattedDuration(TimeUtils.formatDuration(item.getDuration()));
                item.setSize(cursor.getLong(cursor.getColumnIndex("size")));
                item.setFormattedSize(FileSizeFormatter.formatByteCount(item.getSize(), false));
            }

            cursor.close();
        }

        return item;
    }

    /**
     * Finds the path through the media row, so it must run while that row still exists, as
     * deleteMediaByIds ensures.
     */
    public void deleteState(long id) {
        database.delete("tbl_state", "media_path=" + escapeValue(getMediaPath(id)), null);
    }

    public boolean hasMedia(String path) {
        boolean result = false;

        Cursor cursor = database.rawQuery("SELECT * FROM tbl_media WHERE path=" + escapeValue(path), null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                result = true;
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Deletes every directory that no media row refers to and returns how many were deleted. Run
     * it after media deletions so that emptied folders disappear.
     */
    public int deleteOrphanDirectories() {
        return database.delete("tbl_directory", "_id NOT IN ( SELECT directory FROM tbl_media)", null);
    }

    /**
     * Changes only an existing row for this path; a path with no row updates nothing. position,
     * volume and brightness are overwritten, and time is reset to the current clock.
     */
    public void updateState(MediaDetails newState) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("position", newState.getPosition());
        contentValues.put("volume", newState.getVolume());
        contentValues.put("brightness", newState.getBrightness());
        contentValues.put("time", System.currentTimeMillis());

        database.update("tbl_state", contentValues, "media_path=" + escapeValue(newState.getMediaPath()), null);
    }
}
