/*
 * Pairs one Glide request with its own RequestOptions, to which the setters add; apply merges
 * those options into the request and starts loading into the view.
 */
package uk.almenex.video.player.Applications;

import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

/**
 * Collects the options of one load; callers set them one call at a time, then apply the load to
 * a view.
 */
public class GlideRequestBuilder<T> {

    private final RequestBuilder<T> request;
    private RequestOptions options = new RequestOptions();

    GlideRequestBuilder(RequestBuilder<T> request) {
        this.request = request;
    }

    public GlideRequestBuilder<T> applyDefaultOptions() {
        // The returned options are stored back, so chained setters accumulate.
        options = options.centerCrop();
        return this;
    }

    public GlideRequestBuilder<T> placeholder(int resourceId) {
        options = options.placeholder(resourceId);
        return this;
    }

    public void apply(ImageView view) {
        // Only options set before this call reach the request.
        request.apply(options).into(view);
    }
}
