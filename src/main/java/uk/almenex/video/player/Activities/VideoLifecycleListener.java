/*
 * Video lifecycle callback for NativeAdActivity; its one override, onVideoEnd, only calls the
 * default and never touches the stored activity.
 */
package uk.almenex.video.player.Activities;

import com.google.android.gms.ads.VideoController;

class VideoLifecycleListener extends VideoController.VideoLifecycleCallbacks
{
    final NativeAdActivity activity;

    VideoLifecycleListener(final NativeAdActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onVideoEnd()
    {
        super.onVideoEnd();
    }
}
