/*
 * Serializable record of a media item's saved playback state, identified by its path and an
 * optional numeric id. Callers fill it through either constructor or the setters, and equals
 * decides whether two records describe the same item.
 */
package uk.almenex.video.player.model;

import java.io.Serializable;

/**
 * Playback state saved for a media item: position, volume, brightness and when it was last played;
 * all fields start at zero or null.
 */
public class MediaDetails implements Serializable {
    private String mediaPath;
    private float volume;
    private float brightness;
    private int position;
    private int id;
    private long lastPlayed;

    public MediaDetails() {
    }

    /**
     * The id and lastPlayed are left at 0 by this constructor.
     */
    public MediaDetails(String mediaPath, int position, float volume, float brightness) {
        this.mediaPath = mediaPath;
        this.position = position;
        this.volume = volume;
        this.brightness = brightness;
    }

    /**
     * Only the path is set; position, volume, brightness, id and lastPlayed stay at zero.
     */
    public MediaDetails(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public int getPosition() {
        return position;
    }

    public long getLastPlayed() {
        return lastPlayed;
    }

    public float getVolume() {
        return volume;
    }

    /**
     * Records match when both ids are nonzero and equal. Otherwise the paths decide, so ids 3 and
     * 7 with the same path still compare equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof MediaDetails) {
            MediaDetails other = (MediaDetails) o;
            if (id != 0 && other.id != 0 && id == other.id) {
                result = true;
            } else if (mediaPath == null ? other.mediaPath == null : mediaPath.equals(other.mediaPath)) {
                result = true;
            }
        }
        return result;
    }

    public float getBrightness() {
        return brightness;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public void setLastPlayed(long lastPlayed) {
        this.lastPlayed = lastPlayed;
    }
}
