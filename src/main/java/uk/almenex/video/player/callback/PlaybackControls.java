package uk.almenex.video.player.callback;

/**
 * Playback commands that controls can issue without holding the player itself; seekTo takes its
 * position as an int.
 */
public interface PlaybackControls {
    public void play();
    public void seekTo(int value);
    public void pause();
    public void stop();
    public void skipForward();
    public void skipBack();
    public void toggleRepeat();
    public void toggleShuffle();
    public void toggleMute();
    public void rewind();
    public void fastForward();
    public void showControls();
}
