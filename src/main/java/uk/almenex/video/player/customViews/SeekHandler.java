/*
 * Works on the shared state of PlayerControls: its handler timers, the pausedByUser flag, the
 * controlListener and the activity held in activityRef.
 */
package uk.almenex.video.player.customViews;

import android.widget.SeekBar;

/**
 * Seek bar listener of PlayerControls. The bar runs 0..1000 over the duration. Like the drag
 * seek, it pauses while the thumb is held and resumes afterwards unless the user had paused.
 */
class SeekHandler implements SeekBar.OnSeekBarChangeListener {
    final PlayerControls controls;

    SeekHandler(PlayerControls controls) {
        this.controls = controls;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code is ignored; only drags seek, and only when a listener is
        // attached.
        if (fromUser && controls.controlListener != null) {
            // Example: progress 250 on a 120000 ms duration seeks to 120000*250/1000 = 30000 ms.
            controls.controlListener.seekTo((int) (controls.activityRef.get().getDuration() * progress / 1000));
            controls.updateProgress();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Clearing both timers keeps the controls from hiding and drops pending progress updates
        // while the thumb is held.
        controls.handler.removeMessages(PlayerControls.HIDE_TIMER);
        controls.handler.removeMessages(PlayerControls.PROGRESS_TIMER);
        controls.activityRef.get().pausePlayback(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!controls.pausedByUser) controls.activityRef.get().playOrResume();
        controls.handler.sendEmptyMessage(PlayerControls.PROGRESS_TIMER);
        controls.resetHideTimer();
    }
}
