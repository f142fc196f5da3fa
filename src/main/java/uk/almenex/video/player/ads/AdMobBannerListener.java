/*
 * Forwards an AdMob banner's load success or failure to the owning manager's callback, tagged as
 * an AdMob banner event.
 */
package uk.almenex.video.player.ads;

import com.google.android.gms.ads.AdListener;

class AdMobBannerListener extends AdListener {

    final AdMobManager manager;

    AdMobBannerListener(AdMobManager manager) {
        this.manager = manager;
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdFailedToLoad(int error) {
        super.onAdFailedToLoad(error);
        // The manager's callback may be null, and in that case the event is dropped instead of
        // forwarded; the super call above still runs either way.
        if (this.manager.listener != null) {
            this.manager.listener.onAdFailed(AdProvider.AdMob, AdType.Banner);
        }
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdLoaded() {
        super.onAdLoaded();
        if (this.manager.listener != null) {
            this.manager.listener.onAdLoaded(AdProvider.AdMob, AdType.Banner);
        }
    }
}
