// Stand-in for com.google.android.gms.ads.AdRequest of Google Mobile Ads (play-services-ads). Nothing goes to a
// network: a load fails with ERROR_CODE_NETWORK_ERROR unless a test sets fill, then it succeeds.
package com.google.android.gms.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    /** Test switch: true makes every load succeed. */
    public static boolean fill;

    /** Reports the outcome of a load a second later on the main looper, as a round trip would take: onLoaded runs first, then the listener hears it. */
    static void deliver(AdListener listener, Runnable onLoaded) {
        boolean loaded = fill;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (loaded) onLoaded.run();
            if (listener == null) return;
            if (loaded) listener.onAdLoaded(); else listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
        }, 1000L);
    }

    /**
     * Every builder setting is discarded here, so the built request carries no test devices,
     * extras or child-directed tag.
     */
    public static final class Builder {
        public Builder addTestDevice(String deviceId) { return this; }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) { return this; }

        public Builder tagForChildDirectedTreatment(boolean tag) { return this; }

        public AdRequest build() { return new AdRequest(); }
    }
}
