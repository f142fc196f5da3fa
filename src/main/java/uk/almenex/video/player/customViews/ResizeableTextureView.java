/*
 * Sizes the surface by rewriting its own layout params from the screen and video dimensions, so
 * scaling happens through layout rather than a transform.
 */
package uk.almenex.video.player.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;

/**
 * The video surface; setVideoLayout sizes it for the screen, the video size and the chosen scale mode.
 */
public class ResizeableTextureView extends TextureView {

    /** Same order as the screen-resize preference: fit, crop, stretch, 100%. */
    public enum ScaleMode {
        FIT, CROP, STRETCH, ORIGINAL;

        public static ScaleMode fromIndex(int index) {
            // Out-of-range indices, negatives included, fall back to FIT.
            return index >= 0 && index < values().length ? values()[index] : FIT;
        }
    }

    public ResizeableTextureView(Context context) { super(context); }

    public ResizeableTextureView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setVideoLayout(int screenWidth, int screenHeight, int videoWidth, int videoHeight, ScaleMode mode) {
        int width = screenWidth, height = screenHeight;
        // Wider than the screen: fit keeps the full width, crop the full height.
        boolean wider = (long) videoWidth * screenHeight > (long) screenWidth * videoHeight;
        if (mode == ScaleMode.ORIGINAL) {
            width = videoWidth;
            height = videoHeight;
        } else if (mode != ScaleMode.STRETCH && wider == (mode == ScaleMode.FIT)) {
            height = (int) ((long) screenWidth * videoHeight / videoWidth);
        } else if (mode != ScaleMode.STRETCH) {
            width = (int) ((long) screenHeight * videoWidth / videoHeight);
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }
}
