package uk.almenex.video.player.model;

import java.io.Serializable;

/**
 * Audio entry. MediaItem.getLocation treats the location of this type as a file path.
 */
public class AudioItem extends MediaItem implements Serializable {

    private String artworkPath;

    public AudioItem() {
        // media type code for audio
        super(1);
    }

    public void setArtworkPath(String artworkPath) {
        this.artworkPath = artworkPath;
    }

    public String getArtworkPath() {
        return artworkPath;
    }
}
