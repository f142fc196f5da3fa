/*
 * Video player settings kept in the private "player4k" preference file rather than the default
 * store. Resize, rotation and repeat mode are stored as ints, and background, night and mute modes
 * as booleans. Key names come from string resources. The context is held weakly and must still be
 * reachable when any method is called.
 */
package uk.almenex.video.player.prefs;

import android.content.Context;

import java.lang.ref.WeakReference;

import uk.almenex.video.player.R;

public class PlayerPreferences extends BasePreferences {

    /**
     * Weak, so this object does not keep the context alive.
     */
    private WeakReference<Context> contextRef;

    public PlayerPreferences(Context context) {
        super(context, false);
        contextRef = new WeakReference<>(context);
    }

    public void setScreenResize(int index) {
        putInt(contextRef.get().getString(R.string.pref_screen_resize_key), index);
    }

    public void setScreenRotation(int index) {
        putInt(contextRef.get().getString(R.string.pref_screen_rotation_key), index);
    }

    public void setRepeatMode(int index) {
        putInt(contextRef.get().getString(R.string.pref_repeat_mode_key), index);
    }

    public void setBackgroundMode(boolean value) {
        putBoolean(contextRef.get().getString(R.string.pref_background_mode_key), value);
    }

    public void setNightMode(boolean value) {
        putBoolean(contextRef.get().getString(R.string.pref_night_mode_key), value);
    }

    public void setMuteVolume(boolean value) {
        putBoolean(contextRef.get().getString(R.string.pref_mute_volume_key), value);
    }

    public int getRepeatMode() {
        int[] values = contextRef.get().getResources().getIntArray(R.array.pref_repeat_mode);
        // The default is the fourth entry of pref_repeat_mode, so that array needs at least four
        // values.
        return getOrPutInt(contextRef.get().getString(R.string.pref_repeat_mode_key), values[3]);
    }

    public int getScreenResize() {
        int[] values = contextRef.get().getResources().getIntArray(R.array.pref_screen_resize);
        // Resize and rotation both default to the first entry of their arrays.
        return getOrPutInt(contextRef.get().getString(R.string.pref_screen_resize_key), values[0]);
    }

    public int getScreenRotation() {
        int[] values = contextRef.get().getResources().getIntArray(R.array.pref_screen_rotation);
        return getOrPutInt(contextRef.get().getString(R.string.pref_screen_rotation_key), values[0]);
    }

    public boolean isBackgroundMode() {
        // The boolean modes default to false, and false is written to the file on first read.
        return getOrPutBoolean(contextRef.get().getString(R.string.pref_background_mode_key), false);
    }

    public boolean isMuteVolume() {
        return getOrPutBoolean(contextRef.get().getString(R.string.pref_mute_volume_key), false);
    }

    public boolean isNightMode() {
        return getOrPutBoolean(contextRef.get().getString(R.string.pref_night_mode_key), false);
    }
}
