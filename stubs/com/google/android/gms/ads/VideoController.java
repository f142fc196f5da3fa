// Stand-in for com.google.android.gms.ads.VideoController of Google Mobile Ads (play-services-ads); only its callback type.
package com.google.android.gms.ads;

public final class VideoController {
    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() { }
    }
}
