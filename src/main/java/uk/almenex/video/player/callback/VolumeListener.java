package uk.almenex.video.player.callback;

/**
 * Callback through which a new volume value is pushed to whoever listens for it.
 */
public interface VolumeListener {
    public void setVolume(int value);
}
