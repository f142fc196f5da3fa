/*
 * Deletes the item PlayerActivity is playing once the user confirms, working directly on the
 * activity's package-private fields: currentMedia, currentIndex, playlist, playerService,
 * playbackPrefs and mediaRepository. The item leaves the media store, the repository and the
 * playlist, and the repeat mode then decides whether the player finishes or continues with another
 * item.
 */
package uk.almenex.video.player.Activities;

import uk.almenex.video.player.Services.PlayerService;
import uk.almenex.video.player.mediastore.MediaStoreQuery;
import uk.almenex.video.player.dialog.AlertDialogFragment;

class PlayerDeleteListener implements AlertDialogFragment.AlertDialogListener
{
    final PlayerActivity activity;

    PlayerDeleteListener(final PlayerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick()
    {
        // A null key means there is no valid current item to delete, so the player just closes.
        if (activity.currentMedia.getKey() == null)
        {
            // error occurred
            activity.finish();
            return;
        }

        // delete media
        new MediaStoreQuery(activity).deleteMedia(activity.currentMedia.getId(), true);

        // Removal by position shifts later items down, so currentIndex then points at the item
        // after the deleted one. A URI launch has no playlist, so nothing is removed and the
        // player closes below.
        activity.mediaRepository.deleteMediaByPath(activity.currentMedia.getKey());
        if (activity.playlist != null)
            activity.playlist.remove(activity.currentIndex);

        if (activity.playerService != null)
        {
            // Playback is stopped after the item is removed from the repository and playlist.
            activity.playerService.pause(false);
            activity.playerService.stopPlayback();
        }

        // finish unless another media item can be played
        if (activity.playbackPrefs.getRepeatMode() == 1
                || activity.playbackPrefs.getRepeatMode() == 2
                || activity.playerService == null
                || activity.playlist == null
                || activity.playlist.size() <= 0)
        {
            activity.finish();
        }
        else
        {
            // Mode 0 moves on with a shuffle skip. Other modes replay at the same index, finishing
            // if the deleted item was the last one.
            if (activity.playbackPrefs.getRepeatMode() == 0)
                activity.playerService.skip(PlayerService.SkipMode.Shuffle, false);
            else
            {
                // Example: with four items at index 1, removal leaves three and index 1 now holds
                // the former third item, which plays; at index 3 of four, three remain and 3 is
                // not below 3, so the player finishes.
                if (activity.currentIndex < activity.playlist.size())
                {
                    // play the item now at the removed index
                    activity.currentMedia = activity.playlist.get(activity.currentIndex);
                    activity.resumePlayback();
                }
                else
                    activity.finish();
            }
        }
    }

    /**
     * Cancelling leaves the media and playback as they were.
     */
    @Override
    public void onNegativeClick()
    {

    }

    @Override
    public void onDismiss()
    {

    }
}
