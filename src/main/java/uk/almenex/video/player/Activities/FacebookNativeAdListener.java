/*
 * Listens to the Facebook native ad that NativeAdActivity creates and loads in onCreate. Only two
 * events act: a matching load hands the ad to the activity's inflateAd(NativeAd), which adds the
 * rendered view and then runs the enter transition, and an error runs the transition directly, so
 * the screen transitions in whether or not the ad arrives.
 */
package uk.almenex.video.player.Activities;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

class FacebookNativeAdListener implements NativeAdListener
{
    final NativeAdActivity activity;

    FacebookNativeAdListener(final NativeAdActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onMediaDownloaded(Ad ad)
    {

    }

    // Called when ad loaded successfully
    @Override
    public void onAdLoaded(Ad ad)
    {
        // Callbacks for any ad other than the activity's current nativeAd are ignored.
        if (activity.nativeAd == null || activity.nativeAd != ad)
            return;

        activity.inflateAd(activity.nativeAd);
    }

    @Override
    public void onError(Ad ad, AdError error)
    {
        // On a load error no ad is inflated; only the enter transition runs.
        activity.applyEnterTransition();
    }

    @Override
    public void onAdClicked(Ad ad)
    {

    }

    @Override
    public void onLoggingImpression(Ad ad)
    {

    }
}
