/*
 * Reads and sets the media (STREAM_MUSIC) volume through the system AudioManager. When that
 * service is unavailable, setting does nothing and reading returns 0.
 */
package uk.almenex.video.player.util;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtils {
    public static void setVolume(Context context, int value) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // value is in the stream's own steps, from 0 up to getMaxVolume; flags 0 means no
            // volume UI is shown.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
        }
    }

    public static int getVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A result of 0 can mean either a muted stream or a missing service; getMaxVolume below
        // has the same fallback.
        return audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0;
    }

    public static int getMaxVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null ? audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 0;
    }
}
