/*
 * Passes adapter taps back to the queue dialog: a tap hands the position and item to the
 * fragment's listener and then dismisses the dialog, while long presses do nothing.
 */
package uk.almenex.video.player.dialog;

import uk.almenex.video.player.adapter.MediaQueueAdapter;
import uk.almenex.video.player.model.MediaItem;

class MediaQueueItemListener implements MediaQueueAdapter.QueueItemListener {

    final MediaQueueDialogFragment fragment;

    MediaQueueItemListener(MediaQueueDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position, MediaItem item) {
        // The listener is non-null here, because the adapter is only created after onCreateView
        // has checked it.
        fragment.listener.onQueueItemSelected(position, item);
        fragment.dismiss();
    }

    @Override
    public void onItemLongClick(int position, MediaItem item) {

    }
}
