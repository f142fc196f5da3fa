/*
 * Stand-in for the device's media store (the system's MediaProvider behind content://media), for
 * running the app off a device. It indexes the audio and video files under one folder, reading
 * each file's path, name, size, date, MIME type and duration from the file itself (WAV, MP3 and
 * MP4-family files; others are not indexed), gives each file an id once, and deletes the file
 * when its row is deleted. It keeps no thumbnails and no album art.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MediaProvider extends ContentProvider {
    private static final String[] AUDIO = {"_id", "_display_name", "title", "date_added", "duration", "artist", "album", "album_id", "_size", "_data", "mime_type"};
    private static final String[] VIDEO = {"_id", "_display_name", "title", "date_added", "duration", "resolution", "_size", "_data", "mime_type"};

    private final File root;
    private final Map<String, Long> ids = new HashMap<>();
    private long lastId;
    private final Map<String, Long> albumIds = new HashMap<>();

    /**
     * Takes the folder to index, unlike the platform's provider, which the system creates through
     * a constructor with no arguments.
     */
    public MediaProvider(File root) {
        this.root = root;
    }

    /** What the file holds, read from its first bytes and its boxes or frames. */
    static final class Media {
        String mime;
        long durationMs;
        String resolution;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private List<File> files(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File f : children) {
                if (f.isDirectory()) files(f, out);
                else out.add(f);
            }
        }
        return out;
    }

    /** Rows of one kind ("audio" or "video"), keyed by id. */
    private Map<Long, Object[]> rows(String kind, boolean asVideo) {
        Map<Long, Object[]> rows = new TreeMap<>();
        for (File f : files(root, new ArrayList<>())) {
            Media media = read(f);
            if (media == null || !media.mime.startsWith(kind)) continue;
            Long id = ids.get(f.getPath());
            if (id == null) ids.put(f.getPath(), id = ++lastId);
            String name = f.getName();
            String title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
            String album = f.getParentFile().getName();
            Long albumId = albumIds.get(album);
            if (albumId == null) albumIds.put(album, albumId = (long) albumIds.size() + 1);
            // date_added here is the file's modification time in seconds, where the platform's
            // store records when the file was added.
            Object[] common = {id, name, title, f.lastModified() / 1000, media.durationMs};
            Object[] tail = {f.length(), f.getPath(), media.mime};
            Object[] row = new Object[(asVideo ? VIDEO : AUDIO).length];
            System.arraycopy(common, 0, row, 0, 5);
            if (asVideo) {
                row[5] = media.resolution;
            } else {
                // The artist is always <unknown> and the title is always the file name without its
                // extension, while the platform's store reads both from the file's tags when it
                // has them.
                row[5] = "<unknown>";
                row[6] = album;
                row[7] = albumId;
            }
            System.arraycopy(tail, 0, row, row.length - 3, 3);
            rows.put(id, row);
        }
        return rows;
    }

    /**
     * Selection, its arguments and the sort order are ignored, unlike the platform's media store,
     * which filters and orders rows by them; rows here always come back in id order.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String kind = path.size() > 1 ? path.get(1) : "";
        if (path.size() < 3 || !path.get(2).equals("media") || !(kind.equals("audio") || kind.equals("video"))) {
            // No thumbnails or album art are kept.
            return new MatrixCursor(projection != null ? projection : new String[]{"_id"});
        }
        boolean video = kind.equals("video");
        String[] columns = video ? VIDEO : AUDIO;
        Map<Long, Object[]> rows = rows(kind, video);
        if (path.size() > 3) {
            Object[] one = rows.get(Long.parseLong(path.get(3)));
            rows = new TreeMap<>();
            if (one != null) rows.put((Long) one[0], one);
        }
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : columns);
        for (Object[] row : rows.values()) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            for (String column : cursor.getColumnNames()) {
                int index = java.util.Arrays.asList(columns).indexOf(column);
                builder.add(index >= 0 ? row[index] : null);
            }
        }
        return cursor;
    }

    private File fileOf(Uri uri) {
        long id = Long.parseLong(uri.getLastPathSegment());
        for (Map.Entry<String, Long> entry : ids.entrySet()) {
            if (entry.getValue() == id) return new File(entry.getKey());
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        File file = fileOf(uri);
        Media media = file != null ? read(file) : null;
        return media != null ? media.mime : null;
    }

    /**
     * Only the row named by the URI's last segment is deleted and the selection is ignored, unlike
     * the platform's store, which deletes every row the selection matches.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        File file = fileOf(uri);
        if (file == null) return 0;
        ids.remove(file.getPath());
        if (file.exists()) file.delete();
        return 1;
    }

    /**
     * Inserts nothing and returns null, unlike the platform's store, which adds a row and returns
     * its content URI.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Changes nothing and reports zero rows, where the platform's store writes the values and
     * counts the rows it changed.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /** Reads type and duration from the file's content; null when it is no media this store knows. */
    static Media read(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] head = new byte[12];
            if (in.read(head) < 12) return null;
            String tag = new String(head, 0, 4, StandardCharsets.ISO_8859_1);
            Media media = new Media();
            if (tag.equals("RIFF") && new String(head, 8, 4, StandardCharsets.ISO_8859_1).equals("WAVE")) {
                media.mime = "audio/x-wav";
                media.durationMs = wavDuration(in);
            } else if (new String(head, 4, 4, StandardCharsets.ISO_8859_1).equals("ftyp")) {
                readBoxes(in, 0, in.length(), media);
                if (media.mime == null) media.mime = "audio/mp4";
            } else {
                media.mime = "audio/mpeg";
                media.durationMs = mp3Duration(in);
            }
            return media.durationMs > 0 ? media : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static long wavDuration(RandomAccessFile in) throws IOException {
        long byteRate = 0;
        in.seek(12);
        while (in.getFilePointer() + 8 <= in.length()) {
            String id = readTag(in);
            long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
            if (id.equals("fmt ")) {
                in.skipBytes(8);
                byteRate = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                in.seek(in.getFilePointer() - 12 + size);
            } else if (id.equals("data")) {
                return byteRate > 0 ? size * 1000 / byteRate : 0;
            } else {
                in.seek(in.getFilePointer() + size);
            }
        }
        return 0;
    }

    /** Walks the boxes of an MP4-family file: mvhd gives the duration, a video track's tkhd its size. Returns the handler found. */
    private static String readBoxes(RandomAccessFile in, long start, long end, Media media) throws IOException {
        String handler = null;
        int[] size = null;
        for (long pos = start; pos + 8 <= end; ) {
            in.seek(pos);
            long length = in.readInt() & 0xffffffffL;
            String type = readTag(in);
            if (length < 8) break;
            if (type.equals("moov") || type.equals("trak") || type.equals("mdia")) {
                String inner = readBoxes(in, pos + 8, pos + length, media);
                if (inner != null) handler = inner;
            } else if (type.equals("mvhd")) {
                boolean v1 = in.readByte() == 1;
                in.skipBytes(v1 ? 19 : 11);
                long timescale = in.readInt() & 0xffffffffL;
                long duration = v1 ? in.readLong() : in.readInt() & 0xffffffffL;
                media.durationMs = timescale > 0 ? duration * 1000 / timescale : 0;
            } else if (type.equals("tkhd")) {
                boolean v1 = in.readByte() == 1;
                in.skipBytes(v1 ? 87 : 75);
                size = new int[]{in.readInt() >>> 16, in.readInt() >>> 16};
            } else if (type.equals("hdlr")) {
                in.skipBytes(8);
                handler = readTag(in);
            }
            pos += length;
        }
        if ("vide".equals(handler)) {
            media.mime = "video/mp4";
            if (size != null) media.resolution = size[0] + "x" + size[1];
        }
        return handler;
    }

    private static final int[][] MP3_BITRATES = {
            {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};

    /** Skips an ID3v2 tag, then takes the bit rate of the first MPEG audio frame over the rest of the file. */
    private static long mp3Duration(RandomAccessFile in) throws IOException {
        in.seek(0);
        long start = 0;
        byte[] id3 = new byte[10];
        in.readFully(id3);
        if (id3[0] == 'I' && id3[1] == 'D' && id3[2] == '3') {
            start = 10 + ((id3[6] & 0x7f) << 21 | (id3[7] & 0x7f) << 14 | (id3[8] & 0x7f) << 7 | (id3[9] & 0x7f));
        }
        in.seek(start);
        int header = in.readInt();
        if ((header & 0xffe00000) != 0xffe00000) return 0;
        boolean mpeg1 = (header >> 19 & 3) == 3;
        int layer = 4 - (header >> 17 & 3);
        int index = header >> 12 & 0xf;
        if (layer > 3 || index == 0 || index == 15) return 0;
        int kbps = MP3_BITRATES[mpeg1 ? layer - 1 : (layer == 1 ? 3 : 4)][index];
        return (in.length() - start) * 8 / kbps;
    }

    private static String readTag(RandomAccessFile in) throws IOException {
        byte[] tag = new byte[4];
        in.readFully(tag);
        return new String(tag, StandardCharsets.ISO_8859_1);
    }
}
