// Stand-in for com.google.android.gms.ads.formats.UnifiedNativeAd of Google Mobile Ads (play-services-ads); only its type.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract void destroy();
}
