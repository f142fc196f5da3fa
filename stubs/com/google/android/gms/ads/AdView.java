// Stand-in for com.google.android.gms.ads.AdView of Google Mobile Ads (play-services-ads): a plain view that
// shows as a 50dp grey strip once a load succeeds.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) { super(context); }

    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    /**
     * The request is ignored here; every successful load uses the same fixed 50dp height.
     */
    public void loadAd(AdRequest request) {
        AdRequest.deliver(listener, () -> {
            setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
            setBackgroundColor(0xFFBDBDBD);
        });
    }
}
