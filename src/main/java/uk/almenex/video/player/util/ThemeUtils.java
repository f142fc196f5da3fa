/*
 * Resolves attributes of an activity's current theme, either to the raw data of the value or to
 * the drawable it references.
 */
package uk.almenex.video.player.util;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class ThemeUtils {
    public static int getThemeAttributeValue(Activity activity, int attr) {
        TypedValue outValue = new TypedValue();
        // true follows references down to the final value. If the attribute is not found, outValue
        // keeps its defaults, so the result is 0.
        activity.getTheme().resolveAttribute(attr, outValue, true);
        return outValue.data;
    }

    public static Drawable getThemeDrawable(Activity activity, int attr) {
        TypedArray typedArray = activity.getTheme().obtainStyledAttributes(new int[]{attr});
        int resourceId = typedArray.getResourceId(0, 0);
        // The id is read before recycle, because the array must not be used once it goes back to
        // the pool.
        typedArray.recycle();
        return activity.getResources().getDrawable(resourceId);
    }
}
