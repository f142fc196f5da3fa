// Stand-in for com.facebook.ads.InterstitialAd of the Facebook Audience Network SDK, which no registry here serves.
// show() of a loaded ad reports displayed then dismissed, after which it is no longer loaded; a loaded ad expires after an hour.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;
    private long loadedAt;

    /**
     * Context and placement ID are ignored here, unlike the SDK, which requests ads for that
     * placement.
     */
    public InterstitialAd(Context context, String placementId) { }

    public void setAdListener(InterstitialAdListener listener) { this.listener = listener; }

    public void loadAd() {
        AdSettings.deliver(this, listener, () -> {
            loaded = true;
            loadedAt = SystemClock.elapsedRealtime();
        });
    }

    public boolean isAdLoaded() { return loaded; }

    public void destroy() { loaded = false; listener = null; }

    public boolean isAdInvalidated() { return loaded && SystemClock.elapsedRealtime() - loadedAt > 3600000L; }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        });
        return true;
    }
}
