// Stand-in for com.google.android.gms.ads.AdListener of Google Mobile Ads (play-services-ads), which no registry here serves.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() { }

    public void onAdFailedToLoad(int errorCode) { }

    public void onAdLoaded() { }

    public void onAdOpened() { }
}
