/*
 * Media item tied to a PlayerActivity; getContentUri simply hands back what the MediaItem base
 * returns.
 */
package uk.almenex.video.player.Activities;

import android.net.Uri;

import uk.almenex.video.player.model.MediaItem;

class PlayerRemoteUriSource extends MediaItem {
    final PlayerActivity activity;

    PlayerRemoteUriSource(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public Uri getContentUri() {
        return super.getContentUri();
    }
}
