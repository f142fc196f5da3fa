// Stand-in for com.facebook.ads.AdSettings of the Facebook Audience Network SDK, which no registry here serves.
// Nothing goes to a network: a load fails with AdError.NETWORK_ERROR unless a test sets fill, then it succeeds.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdSettings {
    /** Test switch: true makes every load succeed. */
    public static boolean fill;

    /** Reports the outcome of a load a second later on the main looper, as a round trip would take: onLoaded runs first, then the listener hears it. */
    static void deliver(Ad ad, AdListener listener, Runnable onLoaded) {
        boolean loaded = fill;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (loaded) onLoaded.run();
            if (listener == null) return;
            if (loaded) listener.onAdLoaded(ad); else listener.onError(ad, AdError.NETWORK_ERROR);
        }, 1000L);
    }
}
