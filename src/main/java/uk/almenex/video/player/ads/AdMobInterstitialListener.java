/*
 * Relays AdMob interstitial load results to the manager's callback, and starts loading a fresh
 * interstitial each time the shown one is closed, so another can be ready for the next show.
 */
package uk.almenex.video.player.ads;

import com.google.android.gms.ads.AdListener;

class AdMobInterstitialListener extends AdListener {

    final AdMobManager manager;

    AdMobInterstitialListener(AdMobManager manager) {
        this.manager = manager;
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdClosed() {
        super.onAdClosed();
        // loadInterstitial builds a new ad object that replaces the one just closed and starts
        // loading it; the callback hears about that new load through a new instance of this
        // listener.
        this.manager.loadInterstitial();
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdFailedToLoad(int error) {
        super.onAdFailedToLoad(error);
        if (this.manager.listener != null) {
            this.manager.listener.onAdFailed(AdProvider.AdMob, AdType.Interstitial);
        }
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdLoaded() {
        super.onAdLoaded();
        if (this.manager.listener != null) {
            this.manager.listener.onAdLoaded(AdProvider.AdMob, AdType.Interstitial);
        }
    }
}
