/*
 * Relays a Facebook interstitial's load success or error to the manager's callback. Once the user
 * dismisses the shown ad, it asks the manager to load a replacement.
 */
package uk.almenex.video.player.ads;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;

class FacebookInterstitialListener extends AbstractAdListener {

    final FacebookManager owner;

    FacebookInterstitialListener(FacebookManager facebookManager) {
        this.owner = facebookManager;
    }

    @Override // com.facebook.ads.AbstractAdListener, com.facebook.ads.AdListener
    public void onAdLoaded(Ad ad) {
        if (this.owner.listener != null) {
            this.owner.listener.onAdLoaded(AdProvider.Facebook, AdType.Interstitial);
        }
    }

    @Override // com.facebook.ads.AbstractAdListener, com.facebook.ads.AdListener
    public void onError(Ad ad, AdError adError) {
        if (this.owner.listener != null) {
            this.owner.listener.onAdFailed(AdProvider.Facebook, AdType.Interstitial);
        }
    }

    @Override // com.facebook.ads.AbstractAdListener, com.facebook.ads.AdListener
    public void onInterstitialDismissed(Ad ad) {
        super.onInterstitialDismissed(ad);
        // loadInterstitial destroys the dismissed ad before creating and loading a new one, so a
        // fresh ad is pending for the next show.
        this.owner.loadInterstitial();
    }
}
