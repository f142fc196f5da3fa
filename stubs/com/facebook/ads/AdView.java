// Stand-in for com.facebook.ads.AdView of the Facebook Audience Network SDK, which no registry here serves.
// A plain view that shows as a grey strip of the banner's height once a load succeeds.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final AdSize adSize;
    private AdListener listener;

    /**
     * The placement ID is ignored here, unlike the SDK, which loads ads for that placement.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void loadAd() {
        AdSettings.deliver(this, listener, () -> {
            setMinimumHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
            setBackgroundColor(0xFFBDBDBD);
        });
    }
}
