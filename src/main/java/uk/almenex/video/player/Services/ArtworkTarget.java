/*
 * Receives a drawable loaded by Glide, turns it into a bitmap and publishes it on the player
 * service's media session as both album art and display icon, so system media controls can show
 * the artwork.
 */
package uk.almenex.video.player.Services;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.media.MediaMetadataCompat;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import uk.almenex.video.player.util.DrawableUtils;

class ArtworkTarget extends SimpleTarget<Drawable> {
    
    final PlayerService service;
    
    ArtworkTarget(final PlayerService service) {
        this.service = service;
    }

    @Override
    public void onResourceReady(final Drawable resource, final Transition<? super Drawable> transition) {
        Bitmap bmp = DrawableUtils.toBitmap(resource);
        final MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder.putBitmap("android.media.metadata.ALBUM_ART", bmp);
        builder.putBitmap("android.media.metadata.DISPLAY_ICON", bmp);
        // The metadata is built fresh, so what replaces the session's current metadata carries
        // only these two bitmap entries.
        service.mediaSession.setMetadata(builder.build());
    }
}
