/*
 * Compares the running platform's SDK level with fixed version codes, so callers can branch on one
 * named check instead of repeating the comparison.
 */
package uk.almenex.video.player.util;

import android.os.Build;

/**
 * Checks of the platform version that decide which system features the app may use.
 */
public class DeviceUtil {

    /**
     * True from API 21 upward.
     */
    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * True from API 23 upward; supportsWriteSettings relies on this method.
     */
    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The write-settings screen (Settings.ACTION_MANAGE_WRITE_SETTINGS) exists from Marshmallow on.
     */
    public static boolean supportsWriteSettings() {
        return isMarshmallowOrLater();
    }

    /**
     * True from API 26 upward.
     */
    public static boolean supportsNotificationChannels() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
