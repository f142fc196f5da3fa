/*
 * Keeps its PlayerActivity and, like the base MediaItem, reports the inherited content URI without
 * change.
 */
package uk.almenex.video.player.Activities;

import android.net.Uri;

import uk.almenex.video.player.model.MediaItem;

class PlayerStreamUriSource extends MediaItem {
    final PlayerActivity activity;

    PlayerStreamUriSource(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public Uri getContentUri() {
        return super.getContentUri();
    }
}
