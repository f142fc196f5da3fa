package uk.almenex.video.player.model;

import java.io.Serializable;

/**
 * Library entry of type 1, a video with its resolution. MediaItem.getThumbnail treats the thumbnail
 * of this type as a file path.
 */
public class AudioItem extends MediaItem implements Serializable {

    private String resolution;

    public AudioItem() {
        // media type code for audio
        super(1);
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getResolution() {
        return resolution;
    }
}
