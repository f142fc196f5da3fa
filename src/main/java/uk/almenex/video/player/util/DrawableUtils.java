/*
 * Turns drawables into tinted copies or bitmaps so icons can be recoloured or handed on where only
 * a Bitmap is accepted. Each method works on the drawable it is given and keeps no state of its
 * own.
 */
package uk.almenex.video.player.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableUtils {

    /**
     * Tints a mutated copy, so other users of the same drawable resource keep their colour.
     */
    public static Drawable tint(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /**
     * A bitmap drawable gives its own bitmap; any other drawable is drawn at its intrinsic size,
     * at least one pixel each way.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        // A bitmap drawable whose bitmap is null falls through and is drawn like any other
        // drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Shape and colour drawables often report -1 as intrinsic size; the max with 1 keeps
        // createBitmap from throwing, giving a 1x1 bitmap instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable's bounds are overwritten to fill the new bitmap, so its earlier bounds are
        // lost.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
