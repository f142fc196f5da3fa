// Stand-in for com.facebook.ads.NativeAdListener of the Facebook Audience Network SDK, which no registry here serves.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
