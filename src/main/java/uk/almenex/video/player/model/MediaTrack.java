package uk.almenex.video.player.model;

import java.io.Serializable;

/**
 * A folder of the library with its media counts and sizes. Every field stays zero or null until it
 * is set.
 */
public class MediaTrack implements Serializable {
    private int id;
    private long dateAdded;
    private long audioSize;
    private String name = null;
    private String path;
    private boolean hidden;
    private int videoCount;
    private long videoSize;
    private int audioCount;

    public MediaTrack() {
    }

    public MediaTrack(int id) {
        this.id = id;
    }

    public MediaTrack(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getAudioCount() {
        return audioCount;
    }

    /**
     * Folders match when both share the same nonzero id, or otherwise when their paths are
     * equal, with two null paths counting as equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof MediaTrack) {
            MediaTrack other = (MediaTrack) o;
            // An id of 0 is never matched by id, and different nonzero ids still count as
            // equal when the titles match.
            if (id != 0 && other.id != 0 && id == other.id) {
                result = true;
            } else if (path == null ? other.path == null : path.equals(other.path)) {
                result = true;
            }
        }
        return result;
    }

    public long getAudioSize() {
        return audioSize;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public void setAudioSize(long audioSize) {
        this.audioSize = audioSize;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setAudioCount(int audioCount) {
        this.audioCount = audioCount;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

}
