/*
 * Starts two independent native ad loads as the activity is created, one from Facebook and one
 * from AdMob, and shows each in its own container as it arrives. The Facebook result returns
 * through FacebookNativeAdListener to inflateAd(NativeAd), which also runs the enter transition;
 * the AdMob result arrives directly at inflateAd(UnifiedNativeAd), which only adds its view.
 * onDestroy releases whichever ads exist.
 */
package uk.almenex.video.player.Activities;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import uk.almenex.video.player.R;
import uk.almenex.video.player.databinding.NativeAdBinding;

/**
 * Full-screen native ads: Facebook's (FacebookNativeAdListener) and AdMob's (AdMobNativeAdListener, video end to
 * VideoLifecycleListener), each shown in its container once loaded. Close leaves.
 */
public class NativeAdActivity extends BaseTransitionActivity {
    /**
     * Package-private so FacebookNativeAdListener can match callbacks against it; assigned before
     * loadAd, so it is set when those callbacks arrive.
     */
    NativeAd nativeAd;
    /**
     * Null until AdMob delivers an ad, which is why onDestroy checks it.
     */
    private UnifiedNativeAd admobAd;
    private NativeAdBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_native_ad);
        binding.closeButton.setOnClickListener(v -> finish());
        nativeAd = new NativeAd(this, getString(R.string.facebook_native_ad));
        nativeAd.setAdListener(new FacebookNativeAdListener(this));
        nativeAd.loadAd();
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        // The method reference binds to the UnifiedNativeAd overload, the type forUnifiedNativeAd
        // expects.
        new AdLoader.Builder(this, getString(R.string.admob_native_ad)).forUnifiedNativeAd(this::inflateAd)
                .withAdListener(new AdMobNativeAdListener(this)).build()
                .loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).tagForChildDirectedTreatment(true).build());
    }

    void inflateAd(UnifiedNativeAd ad) {
        admobAd = ad;
        ad.getVideoController().setVideoLifecycleCallbacks(new VideoLifecycleListener(this));
        UnifiedNativeAdView view = new UnifiedNativeAdView(this);
        view.setNativeAd(ad);
        binding.admobContainer.addView(view);
    }

    void inflateAd(NativeAd ad) {
        binding.fanAdLayout.addView(NativeAdView.render(this, ad));
        applyEnterTransition();
    }

    @Override
    protected void onDestroy() {
        // nativeAd is always assigned in onCreate, so it needs no null check.
        nativeAd.destroy();
        if (admobAd != null) admobAd.destroy();
        super.onDestroy();
    }
}
