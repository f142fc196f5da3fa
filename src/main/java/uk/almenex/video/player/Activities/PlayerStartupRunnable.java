/*
 * Polls PlayerActivity on the given handler until its playerService field is set, then either
 * rebuilds the display for a launch from the service or resumes playback.
 */
package uk.almenex.video.player.Activities;

import android.os.Handler;

import uk.almenex.video.player.model.AudioItem;

// Waits until the player service is bound, checking again every 100 ms.
class PlayerStartupRunnable implements Runnable {
    final PlayerActivity activity;
    final Handler handler;

    PlayerStartupRunnable(PlayerActivity playerActivity, Handler handler) {
        this.activity = playerActivity;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (this.activity.playerService != null) {
            if (this.activity.launchedFromService) {
                // The flag is cleared so only this run takes the service path, which sets up
                // controls instead of calling resumePlayback.
                this.activity.launchedFromService = false;
                if (this.activity.currentMedia instanceof AudioItem) {
                    this.activity.showVideo();
                } else {
                    this.activity.showAudioArt();
                }
                this.activity.setupControls();
                return;
            }
            this.activity.resumePlayback();
            return;
        }
        // Reposts this same runnable, so the check repeats until playerService becomes non-null.
        this.handler.postDelayed(this, 100L);
    }
}
