/*
 * Converts between dp and pixels, measures the screen, status bar and navigation bar from display
 * metrics and Android's own resource identifiers, and sets fullscreen or immersive system UI flags
 * on an activity. getScreenHeight and getScreenWidth start from the default display's metrics.
 * When hasNavigationBar reports a bar, they add bar heights according to isPortrait. In DPI mode
 * they convert the value to pixels, add the heights, and convert back with dpToPx and pxToDp. The
 * bar-height lookups return 0 when the system resource is absent.
 */
package uk.almenex.video.player.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class DisplayUtils {

    public static float dpToPx(Context context, float dp) {
        // densityDpi / 160 is the number of pixels per dp
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: at densityDpi 480 the factor is 480/160 = 3, so 16 dp becomes 48 px; the float
        // cast keeps fractional factors such as 1.5 at 240 dpi.
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    public static float pxToDp(Context context, float px) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Inverse of dpToPx: at 480 dpi, 48 px becomes 16 dp.
        return px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's own boolean by name. An id of 0 means the resource does not
        // exist, and the method then reports no navigation bar.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    public static boolean isPortrait(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        // Any other orientation value, including undefined, counts as not portrait.
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isPhoneLayout(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // True when the screen is square, when its smallest width is at least 600 dp, or when it
        // is taller than wide. So the only false case is a wider-than-tall screen whose smallest
        // width is under 600 dp.
        return displayMetrics.widthPixels == displayMetrics.heightPixels || configuration.smallestScreenWidthDp >= 600 ||
                displayMetrics.widthPixels < displayMetrics.heightPixels;
    }

    /**
     * Selects the unit that getScreenHeight and getScreenWidth return.
     */
    public enum DisplayUnit {
        PIXEL, DPI
    }

    public static float getScreenHeight(Context context, DisplayUnit unit) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (manager != null) {
            manager.getDefaultDisplay().getMetrics(metrics);
            float screenHeight = -1;
            switch (unit) {
                case PIXEL:
                    // The bar heights are added once, after the switch.
                    screenHeight = metrics.heightPixels;
                    break;
                case DPI:
                    screenHeight = metrics.ydpi;
                    break;
                default:
                    break;
            }
            // With a navigation bar, landscape adds both the navigation bar and status bar
            // heights, and portrait adds only the navigation bar; without one, the measured value
            // is returned unchanged.
            if (hasNavigationBar(context)) {
                if (!isPortrait(context)) {
                    if (unit == DisplayUnit.DPI) {
                        // Example at densityDpi 480: a start of 400 becomes 1200 px; adding a 126
                        // px navigation bar and a 72 px status bar gives 1398 px, returned as 466.
                        float heightPx = dpToPx(context, screenHeight);
                        heightPx += getNavigationBarHeight(context) + getStatusBarHeight(context);
                        return pxToDp(context, heightPx);
                    }
                    // PIXEL mode adds the heights directly: 1080 plus 126 plus 72 gives 1278.
                    screenHeight += getNavigationBarHeight(context) + getStatusBarHeight(context);
                } else {
                    // Same DPI round trip as above, but adding only the navigation bar height.
                    if (unit == DisplayUnit.DPI) {
                        float heightPx = dpToPx(context, screenHeight);
                        heightPx += getNavigationBarHeight(context);
                        return pxToDp(context, heightPx);
                    }
                    screenHeight = screenHeight + getNavigationBarHeight(context);
                }
            }
            return screenHeight;
        }
        // Without a WindowManager the height is reported as 0.
        return 0;
    }

    public static float getScreenWidth(Context context, DisplayUnit unit) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (manager != null) {
            manager.getDefaultDisplay().getMetrics(metrics);
            float screenWidth = -1;
            switch (unit) {
                case PIXEL:
                    screenWidth = metrics.widthPixels;
                    break;
                case DPI:
                    screenWidth = metrics.xdpi;
                    break;
                default:
                    break;
            }
            // Width grows only in landscape on a device with a navigation bar, and only by that
            // bar's height; portrait width is returned as measured.
            if ((hasNavigationBar(context) && !isPortrait(context))) {
                if (unit == DisplayUnit.DPI) {
                    // Same round trip as in getScreenHeight: at factor 3, 400 becomes 1200 px,
                    // plus 126 px gives 1326 px, returned as 442.
                    screenWidth = pxToDp(context, dpToPx(context, screenWidth) + getNavigationBarHeight(context));
                } else {
                    screenWidth = screenWidth + getNavigationBarHeight(context);
                }
            }
            return screenWidth;
        }
        // 0 again when the window service is unavailable.
        return 0;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Pixel size of the platform's status_bar_height dimension, or 0 when the identifier is
        // not found.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static void setFullscreenLayout(Activity activity) {
        // These flags only let content lay out behind the status and navigation bars; the bars
        // themselves stay visible.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // Pixel size of the platform's navigation_bar_height dimension, or 0 if absent; the screen
        // size methods add this value.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static void setImmersiveMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // SYSTEM_UI_FLAG_IMMERSIVE needs API 19, so older versions are left unchanged. With it,
        // the bars stay hidden until the user swipes from an edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

}
