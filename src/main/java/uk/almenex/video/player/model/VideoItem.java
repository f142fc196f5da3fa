package uk.almenex.video.player.model;

import java.io.Serializable;

/**
 * Library entry of type 2, an audio. It adds the album id, album and artist to the shared media
 * fields.
 */
public class VideoItem extends MediaItem implements Serializable {
    private long albumId;
    private String album;
    private String artist;

    public VideoItem() {
        // media type code for video
        super(2);
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getArtist() {
        return artist;
    }
}
