// Stand-in for com.google.android.gms.ads.formats.UnifiedNativeAdView of Google Mobile Ads (play-services-ads):
// shows the ad set on it as a plain grey block, as no ad content comes from a network here.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    public UnifiedNativeAdView(Context context) { super(context); }

    public void setNativeAd(UnifiedNativeAd ad) {
        setMinimumHeight((int) (250 * getResources().getDisplayMetrics().density));
        setBackgroundColor(ad != null ? 0xFFBDBDBD : 0);
    }
}
