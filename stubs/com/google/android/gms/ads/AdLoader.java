// Stand-in for com.google.android.gms.ads.AdLoader of Google Mobile Ads (play-services-ads): a native-ad load
// answered as AdRequest says; nothing goes to a network.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) { this.builder = builder; }

    public void loadAd(AdRequest request) {
        UnifiedNativeAd ad = new UnifiedNativeAd() {
            @Override public void destroy() { }
        };
        AdRequest.deliver(builder.listener, () -> builder.onLoaded.onUnifiedNativeAdLoaded(ad));
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onLoaded;
        private AdListener listener;

        /**
         * Context and ad unit ID are ignored here, unlike the SDK, which loads from that unit.
         */
        public Builder(Context context, String adUnitId) { }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onLoaded) { this.onLoaded = onLoaded; return this; }

        public Builder withAdListener(AdListener listener) { this.listener = listener; return this; }

        public AdLoader build() { return new AdLoader(this); }
    }
}
