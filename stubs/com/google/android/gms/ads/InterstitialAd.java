// Stand-in for com.google.android.gms.ads.InterstitialAd of Google Mobile Ads (play-services-ads). show() of a
// loaded ad reports opened then closed, after which it is no longer loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) { }

    /**
     * The ID is dropped here, so loads work without one, unlike the SDK, which requires it.
     */
    public void setAdUnitId(String adUnitId) { }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void loadAd(AdRequest request) { AdRequest.deliver(listener, () -> loaded = true); }

    public boolean isLoaded() { return loaded; }

    public void show() {
        if (!loaded) return;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onAdOpened();
            listener.onAdClosed();
        });
    }
}
