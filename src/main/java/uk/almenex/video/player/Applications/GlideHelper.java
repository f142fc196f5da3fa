/*
 * Obtains a Glide RequestManager for a context and wraps each load in a GlideRequestBuilder, which
 * callers configure and then apply to an ImageView.
 */
package uk.almenex.video.player.Applications;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry to Glide for the app's image loads.
 */
public class GlideHelper {

    private final RequestManager requestManager;

    private GlideHelper(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public static GlideHelper getGlideRequests(Context context) {
        // Each call makes a new helper; Glide.with ties its requests to the given context.
        return new GlideHelper(Glide.with(context));
    }

    /**
     * The model may be a Uri or a file path.
     */
    public GlideRequestBuilder<Drawable> load(Object model) {
        return new GlideRequestBuilder<>(requestManager.load(model));
    }
}
