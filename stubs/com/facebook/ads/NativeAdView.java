// Stand-in for com.facebook.ads.NativeAdView of the Facebook Audience Network SDK, which no registry here serves.
// render() gives a plain grey block for a loaded ad, as no ad content comes from a network here.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public static View render(Context context, NativeAd ad) {
        View view = new View(context);
        view.setMinimumHeight((int) (250 * context.getResources().getDisplayMetrics().density));
        if (ad.loaded) view.setBackgroundColor(0xFFBDBDBD);
        return view;
    }
}
