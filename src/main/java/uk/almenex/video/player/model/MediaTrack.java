package uk.almenex.video.player.model;

import java.io.Serializable;

/**
 * Describes one track of a media item. Every field stays zero or null until it is set.
 */
public class MediaTrack implements Serializable {
    private int trackId;
    private long duration;
    private long bitrate;
    private String language = null;
    private String title;
    private boolean selected;
    private int width;
    private long size;
    private int codec;

    public MediaTrack() {
    }

    public MediaTrack(int trackId) {
        this.trackId = trackId;
    }

    public MediaTrack(String language, String title) {
        this.language = language;
        this.title = title;
    }

    public int getTrackId() {
        return trackId;
    }

    public long getDuration() {
        return duration;
    }

    public String getLanguage() {
        return language;
    }

    public String getTitle() {
        return title;
    }

    public int getCodec() {
        return codec;
    }

    /**
     * Tracks match when both share the same nonzero trackId, or otherwise when their titles are
     * equal, with two null titles counting as equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof MediaTrack) {
            MediaTrack other = (MediaTrack) o;
            // A trackId of 0 is never matched by id, and different nonzero ids still count as
            // equal when the titles match.
            if (trackId != 0 && other.trackId != 0 && trackId == other.trackId) {
                result = true;
            } else if (title == null ? other.title == null : title.equals(other.title)) {
                result = true;
            }
        }
        return result;
    }

    public long getBitrate() {
        return bitrate;
    }

    public long getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCodec(int codec) {
        this.codec = codec;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
