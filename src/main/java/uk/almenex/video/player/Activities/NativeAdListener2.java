package uk.almenex.video.player.Activities;

import com.google.android.gms.ads.AdListener;

class NativeAdListener2 extends AdListener
{
    final NativeAdActivity activity;

    NativeAdListener2(final NativeAdActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode)
    {

    }
}
