// Stand-in for com.facebook.ads.AdSize of the Facebook Audience Network SDK, which no registry here serves.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
