/*
 * Listener given to NativeAdActivity's AdMob ad loader; a failed AdMob load is received and has no
 * effect.
 */
package uk.almenex.video.player.Activities;

import com.google.android.gms.ads.AdListener;

class AdMobNativeAdListener extends AdListener
{
    final NativeAdActivity activity;

    AdMobNativeAdListener(final NativeAdActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode)
    {

    }
}
