// Stand-in for com.facebook.ads.InterstitialAdListener of the Facebook Audience Network SDK, which no registry here serves.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
