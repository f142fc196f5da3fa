package uk.almenex.video.player.model;

import java.io.Serializable;

/**
 * Video entry in the library. It adds a resume position, thumbnail and subtitle path to the shared
 * media fields.
 */
public class VideoItem extends MediaItem implements Serializable {
    private long lastPosition;
    private String thumbnailPath;
    private String subtitlePath;

    public VideoItem() {
        // media type code for video
        super(2);
    }

    /**
     * Stored apart from the position field inherited from MediaItem; setting one leaves the other
     * unchanged.
     */
    public void setLastPosition(long lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setSubtitlePath(String subtitlePath) {
        this.subtitlePath = subtitlePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public long getLastPosition() {
        return lastPosition;
    }

    public String getSubtitlePath() {
        return subtitlePath;
    }
}
