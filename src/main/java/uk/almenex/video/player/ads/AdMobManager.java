/*
 * Loads and shows AdMob interstitial and banner ads for one activity, reached through a weak
 * reference, and reports outcomes to an AdCallback through this package's listener classes. Both
 * kinds of request carry the same G content-rating extra and the child-directed tag. Showing an
 * interstitial goes through a dialog held for two seconds and needs loadInterstitial to have run
 * first, because the delayed task calls show on the interstitial field. Closing a shown
 * interstitial triggers the next load.
 */
package uk.almenex.video.player.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.ref.WeakReference;

import uk.almenex.video.player.Activities.MainActivity;
import uk.almenex.video.player.R;

public class AdMobManager {

    /**
     * Held weakly so the manager does not keep the activity from being collected; the methods call
     * get() and use the result directly.
     */
    private WeakReference<Activity> activityRef;

    private InterstitialAd interstitial;
    /**
     * Package-private so the listener classes can read it; it may be null, and they check for
     * that.
     */
    AdCallback listener;

    public AdMobManager(Activity activity, AdCallback callback) {
        this.activityRef = new WeakReference<>(activity);
        this.listener = callback;
    }

    public void loadInterstitial() {
        // Each call creates a new InterstitialAd and drops the previous one, so
        // isInterstitialLoaded reflects only the newest load.
        this.interstitial = new InterstitialAd(this.activityRef.get());
        this.interstitial.setAdUnitId(this.activityRef.get().getResources().getString(R.string.admob_interstitial_ad));
        this.interstitial.setAdListener(new AdMobInterstitialListener(this));
        Bundle extras = new Bundle();
        // The G rating and the child-directed tag set here are also applied to the banner request
        // in loadBanner.
        extras.putString("max_ad_content_rating", "G");
        AdRequest request = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").addNetworkExtrasBundle(AdMobAdapter.class, extras).tagForChildDirectedTreatment(true).build();
        this.interstitial.loadAd(request);
    }

    public void showInterstitialWithDialog() {
        View container = LayoutInflater.from(this.activityRef.get()).inflate(R.layout.dialog_ads, null);
        final Dialog dialog = new Dialog(this.activityRef.get(), R.style.MyDialog);
        dialog.setContentView(container);
        dialog.show();
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one. After 2000 ms the ad is shown only if MainActivity.activeState is 2 at that
        // moment, and the dialog is dismissed either way.
        new Handler().postDelayed(() -> {
            if (MainActivity.activeState == 2) {
                interstitial.show();
            }
            dialog.dismiss();
        }, 2000L);
    }

    public void loadBanner(AdView adView) {
        // A new listener per call routes this view's results to the callback as AdMob banner
        // events.
        adView.setAdListener(new AdMobBannerListener(this));
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        adView.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").addNetworkExtrasBundle(AdMobAdapter.class, extras).tagForChildDirectedTreatment(true).build());
    }

    public boolean isInterstitialLoaded() {
        // False before the first loadInterstitial, while interstitial is still null.
        return this.interstitial != null && this.interstitial.isLoaded();
    }
}
