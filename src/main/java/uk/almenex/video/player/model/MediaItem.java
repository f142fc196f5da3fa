/*
 * Shared serializable fields of a library entry: display strings set by callers alongside raw
 * duration, size and date values, a folder reference and the saved playback details. Equality goes
 * by key alone. The content URI and thumbnail are stored as strings and converted at the
 * accessors, and getThumbnail turns the stored thumbnail into a URI string in a way that depends
 * on the subclass.
 */
package uk.almenex.video.player.model;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;

/**
 * Base for library entries. AudioItem sets type to 1 and VideoItem to 2; the no-arg and key
 * constructors leave it 0.
 */
public abstract class MediaItem implements Serializable {
    private String displayName;
    private long duration;
    private String key;
    /**
     * Holds the Uri's string form. setContentUri and getContentUri convert both ways, and null
     * stays null in each direction.
     */
    private String contentUri;
    private String formattedDuration;
    private String formattedDate;
    private long dateAdded;
    private long size;
    private String formattedSize;
    private String thumbnail;
    private String mimeType;
    private long id;
    /**
     * Folder the item belongs to. It is serialized with the item because MediaTrack is
     * Serializable.
     */
    private MediaTrack directory;
    /**
     * Saved playback state; null until setDetails is called.
     */
    private MediaDetails details;
    private int type;
    private boolean watched;

    public MediaItem() {
    }

    public MediaItem(String key) {
        this.key = key;
    }

    public MediaItem(int type) {
        this.type = type;
    }

    public void setFormattedDate(String formattedDate) {
        this.formattedDate = formattedDate;
    }

    public String getFormattedDate() {
        return formattedDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Only the key is compared, so an AudioItem and a VideoItem with the same key are equal. Two
     * items whose keys are both null are also equal, whatever their other fields hold.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof MediaItem) {
            MediaItem other = (MediaItem) o;
            if (key == null) {
                if (other.key == null) {
                    result = true;
                }
            } else {
                result = key.equals(other.key);
            }

        }
        return result;
    }

    public String getFormattedDuration() {
        return formattedDuration;
    }

    public long getId() {
        return id;
    }

    public MediaDetails getDetails() {
        return details;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getKey() {
        return key;
    }

    public long getSize() {
        return size;
    }

    public String getFormattedSize() {
        return formattedSize;
    }

    public String getThumbnail() {
        // AudioItem thumbnails are file paths, others URI strings
        if (thumbnail == null) {
            return null;
        } else if (this instanceof AudioItem) {
            return Uri.fromFile(new File(thumbnail)).toString();
        } else {
            // The stored value is already a URI string, so parsing it and printing it back gives
            // an equivalent string.
            return Uri.parse(thumbnail).toString();
        }
    }

    /**
     * Parses thumbnail as a URI for every type, AudioItem included, unlike getThumbnail.
     */
    public Uri getThumbnailUri() {
        // For an AudioItem this parses a plain file path as a URI, which has no file scheme, so
        // the result differs from getThumbnail.
        return (thumbnail!=null)? Uri.parse(thumbnail) : null;
    }

    public int getType() {
        return type;
    }

    public boolean isWatched() {
        return watched;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setFormattedSize(String formattedSize) {
        this.formattedSize = formattedSize;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Uri getContentUri() {
        // Kept as a string, since Uri is not serializable.
        return contentUri != null ? Uri.parse(contentUri) : null;
    }

    public void setFormattedDuration(String formattedDuration) {
        this.formattedDuration = formattedDuration;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public MediaTrack getDirectory() {
        return directory;
    }

    public void setContentUri(Uri contentUri) {
        // Null is stored as null, so getContentUri returns null again rather than parsing a
        // string.
        this.contentUri = contentUri != null ? contentUri.toString() : null;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    public void setDirectory(MediaTrack directory) {
        this.directory = directory;
    }

    public void setDetails(MediaDetails details) {
        this.details = details;
    }

}
