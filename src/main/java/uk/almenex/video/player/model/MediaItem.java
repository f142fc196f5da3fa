package uk.almenex.video.player.model;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;

/**
 * Base for library entries. Subclasses set type to 1 for audio or 2 for video; the no-arg and key
 * constructors leave it 0.
 */
public abstract class MediaItem implements Serializable {
    private String displayName;
    private long position;
    private String key;
    private String contentUri;
    private String path;
    private String artist;
    private long duration;
    private long size;
    private String mimeType;
    private String location;
    private String thumbnail;
    private long addedTime;
    private MediaTrack track;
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

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getArtist() {
        return artist;
    }

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getPosition() {
        return position;
    }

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

    public String getPath() {
        return path;
    }

    public long getAddedTime() {
        return addedTime;
    }

    public MediaDetails getDetails() {
        return details;
    }

    public String getThumbnail() {
        return thumbnail;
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

    public String getMimeType() {
        return mimeType;
    }

    public String getLocation() {
        // audio items hold a file path, others a URI string
        if (location == null) {
            return null;
        } else if (this instanceof AudioItem) {
            return Uri.fromFile(new File(location)).toString();
        } else {
            return Uri.parse(location).toString();
        }
    }

    /**
     * Parses location as a URI for every type, audio included, unlike getLocation.
     */
    public Uri getLocationUri() {
        return (location!=null)? Uri.parse(location) : null;
    }

    public int getType() {
        return type;
    }

    public boolean isWatched() {
        return watched;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public long getDuration() {
        return duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Uri getContentUri() {
        // Kept as a string, since Uri is not serializable.
        return contentUri != null ? Uri.parse(contentUri) : null;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public MediaTrack getTrack() {
        return track;
    }

    public void setContentUri(Uri contentUri) {
        this.contentUri = contentUri != null ? contentUri.toString() : null;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    public void setTrack(MediaTrack track) {
        this.track = track;
    }

    public void setDetails(MediaDetails details) {
        this.details = details;
    }

}
