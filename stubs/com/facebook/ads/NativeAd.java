// Stand-in for com.facebook.ads.NativeAd of the Facebook Audience Network SDK, which no registry here serves.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private NativeAdListener listener;
    boolean loaded;

    public NativeAd(Context context, String placementId) { }

    public void setAdListener(NativeAdListener listener) { this.listener = listener; }

    /**
     * Only onAdLoaded or onError is ever reported; onMediaDownloaded is never called here.
     */
    public void loadAd() { AdSettings.deliver(this, listener, () -> loaded = true); }

    public void destroy() { loaded = false; }
}
