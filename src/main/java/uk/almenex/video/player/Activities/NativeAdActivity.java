package uk.almenex.video.player.Activities;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;

import uk.almenex.video.player.R;
import uk.almenex.video.player.databinding.NativeAdBinding;

/**
 * Full-screen Facebook native ad; NativeAdListenerImpl shows it once loaded. Close leaves.
 */
public class NativeAdActivity extends BaseTransitionActivity {
    NativeAd nativeAd;
    private NativeAdBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_native_ad);
        binding.closeButton.setOnClickListener(v -> finish());
        nativeAd = new NativeAd(this, getString(R.string.facebook_native_ad));
        nativeAd.setAdListener(new NativeAdListenerImpl(this));
        nativeAd.loadAd();
    }

    void inflateAd(NativeAd ad) {
        binding.fanAdLayout.addView(NativeAdView.render(this, ad));
        applyEnterTransition();
    }

    @Override
    protected void onDestroy() {
        nativeAd.destroy();
        super.onDestroy();
    }
}
