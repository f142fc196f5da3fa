/*
 * Moves PlayerActivity to the media entry picked in the queue dialog.
 */
package uk.almenex.video.player.Activities;

import uk.almenex.video.player.dialog.MediaQueueDialogFragment;
import uk.almenex.video.player.model.MediaItem;

class PlayerSelectionListener implements MediaQueueDialogFragment.MediaQueueDialogListener {
    final PlayerActivity activity;

    PlayerSelectionListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    /**
     * Closing the dialog without a pick does nothing here.
     */
    @Override
    public void onDismiss() {
    }

    @Override
    public void onQueueItemSelected(int index, MediaItem item) {
        // Index and item are stored first so that resumePlayback runs with the picked entry
        // already current.
        this.activity.currentIndex = index;
        this.activity.currentMedia = item;
        this.activity.resumePlayback();
    }
}
