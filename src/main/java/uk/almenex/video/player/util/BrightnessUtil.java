/*
 * Reads and sets the brightness of one activity's window through its layout attributes.
 */
package uk.almenex.video.player.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Brightness of the activity's window only; the system setting is left alone.
 */
public class BrightnessUtil {

    /**
     * Returns the window brightness in 0..1; below 0 means none is set (system brightness).
     */
    public static float getBrightness(Activity activity) {
        return activity.getWindow().getAttributes().screenBrightness;
    }

    /**
     * Sets the window brightness from a 0..100 value.
     */
    public static void setBrightness(Activity activity, float percent) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // 50 becomes 0.5 and 100 becomes 1.0; a negative percent stores a negative value, which
        // the platform reads as no override.
        params.screenBrightness = percent / 100f;
        // Editing the attributes object alone changes nothing on screen; setAttributes has to be
        // called for the window to pick up the new value.
        activity.getWindow().setAttributes(params);
    }
}
