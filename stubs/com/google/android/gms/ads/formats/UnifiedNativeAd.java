// Stand-in for com.google.android.gms.ads.formats.UnifiedNativeAd of Google Mobile Ads (play-services-ads).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

public abstract class UnifiedNativeAd {
    private final VideoController videoController = new VideoController();

    public VideoController getVideoController() { return videoController; }

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
