/*
 * Declares the playback actions a player screen handles: moving through the queue, seeking,
 * skipping, display toggles, sharing and background play.
 */
package uk.almenex.video.player.callback;

public interface PlaybackControls {
    public void playNext();
    public void seekTo(int value);
    public void toggleNightMode();
    public void showMediaQueue();
    public void share();
    public void skipBack();
    public void toggleRotation();
    public void playPrevious();
    public void toggleResize();
    public void rewind();
    public void fastForward();
    public void toggleBackgroundPlay();
}
