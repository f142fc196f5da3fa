/*
 * Handles a Facebook banner's load result. On success it puts the loaded view into the target
 * layout and reports the load. On error it only reports the failure. Both reports go to the owning
 * manager's callback and are skipped when that callback is null.
 */
package uk.almenex.video.player.ads;

import android.widget.LinearLayout;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;

class FacebookBannerListener extends AbstractAdListener {

    final FacebookManager owner;

    final LinearLayout layout;

    final AdView adView;

    FacebookBannerListener(FacebookManager facebookManager, LinearLayout layout, AdView adView) {
        this.owner = facebookManager;
        this.layout = layout;
        this.adView = adView;
    }

    @Override // com.facebook.ads.AbstractAdListener, com.facebook.ads.AdListener
    public void onAdLoaded(Ad ad) {
        // Clearing first leaves the new banner as the layout's only child, so a banner from an
        // earlier loadBanner call is replaced rather than stacked.
        layout.removeAllViews();
        layout.addView(this.adView);
        if (this.owner.listener != null) {
            this.owner.listener.onAdLoaded(AdProvider.Facebook, AdType.Banner);
        }
    }

    @Override // com.facebook.ads.AbstractAdListener, com.facebook.ads.AdListener
    public void onError(Ad ad, AdError adError) {
        if (this.owner.listener != null) {
            this.owner.listener.onAdFailed(AdProvider.Facebook, AdType.Banner);
        }
    }
}
