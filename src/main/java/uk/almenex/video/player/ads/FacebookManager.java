/*
 * Drives Facebook interstitial and banner ads for MainActivity, reached through a weak reference,
 * and reports results to an AdCallback through this package's listener classes. An interstitial is
 * loaded first, then shown after a two-second dialog if MainActivity.activeState is 2, and its
 * dismissal triggers the next load. A banner is created anew on each call and is placed into the
 * given layout only once it has loaded.
 */
package uk.almenex.video.player.ads;

import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import java.lang.ref.WeakReference;

import uk.almenex.video.player.Activities.MainActivity;
import uk.almenex.video.player.R;

public class FacebookManager {

    private WeakReference<MainActivity> activityRef;

    private InterstitialAd interstitial;
    AdCallback listener;

    public FacebookManager(MainActivity mainActivity, AdCallback callback) {
        this.activityRef = new WeakReference<>(mainActivity);
        this.listener = callback;
    }

    /**
     * Destroys any previous interstitial, replaces it with a new one for the configured placement
     * id and starts loading it.
     */
    public void loadInterstitial() {
        if (this.interstitial != null) this.interstitial.destroy();
        this.interstitial = new InterstitialAd(this.activityRef.get(), this.activityRef.get().getResources().getString(R.string.facebook_interstitial_ad));
        this.interstitial.setAdListener(new FacebookInterstitialListener(this));
        this.interstitial.loadAd();
    }

    public void showInterstitialWithDialog() {
        View container = LayoutInflater.from(this.activityRef.get()).inflate(R.layout.dialog_ads, null);
        final Dialog dialog = new Dialog(this.activityRef.get(), R.style.MyDialog);
        dialog.setContentView(container);
        dialog.show();
        // After 2000 ms the ad is shown only when activeState is 2, and the dialog closes either
        // way. This needs loadInterstitial to have run, since the interstitial field is used here
        // as it stands.
        new Handler().postDelayed(() -> {
            if (MainActivity.activeState == 2) {
                interstitial.show();
            }
            dialog.dismiss();
        }, 2000L);
    }

    public void loadBanner(LinearLayout layout) {
        // Each call creates a new 50-high banner; nothing is added to the layout until
        // FacebookBannerListener sees it load.
        AdView adView = new AdView(this.activityRef.get(), this.activityRef.get().getResources().getString(R.string.facebook_banner_ad), AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new FacebookBannerListener(this, layout, adView));
        adView.loadAd();
    }

    public boolean isInterstitialLoaded() {
        // Ready only when the ad is both loaded and not invalidated, so a loaded ad that the SDK
        // has since invalidated is reported as not ready.
        return this.interstitial != null && this.interstitial.isAdLoaded() && !this.interstitial.isAdInvalidated();
    }
}
