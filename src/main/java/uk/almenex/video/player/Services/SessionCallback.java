/*
 * Forwards media-session transport commands from system controls to the matching PlayerService
 * methods, and picks shuffle or ordered skipping from the stored repeat mode.
 */
package uk.almenex.video.player.Services;

import android.support.v4.media.session.MediaSessionCompat;

class SessionCallback extends MediaSessionCompat.Callback {
    
    final PlayerService service;
    
    SessionCallback(final PlayerService service) {
        this.service = service;
    }
    
    @Override
    public void onSeekTo(long pos) {
        // The position arrives as a long and is narrowed to int, which keeps only its low 32 bits.
        service.seekTo((int) pos);
    }
    
    @Override
    public void onPause() {
        service.pause(true);
    }
    
    @Override
    public void onPlay() {
        service.startPlayback();
    }
    
    @Override
    public void onSkipToNext() {
        // play mode 0 means shuffle
        if (service.playbackPrefs.getRepeatMode() == 0)
            service.skip(PlayerService.SkipMode.Shuffle,false);
        else
            service.skip(PlayerService.SkipMode.Next,false);
    }
    
    @Override
    public void onSkipToPrevious() {
        // Previous also uses the shuffle skip in mode 0, so with shuffle on both skip buttons
        // behave the same.
        if (service.playbackPrefs.getRepeatMode() == 0)
            service.skip(PlayerService.SkipMode.Shuffle,false);
        else
            service.skip(PlayerService.SkipMode.Previous,false);
    }
    
    @Override
    public void onStop() {
        // Pausing and then seeking to 0 leaves the track at its start, so a later play begins from
        // the beginning.
        service.pause(true);
        service.seekTo(0);
    }
}
