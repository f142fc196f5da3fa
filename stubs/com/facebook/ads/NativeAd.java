// Stand-in for com.facebook.ads.NativeAd of the Facebook Audience Network SDK, which no registry here serves.
package com.facebook.ads;

public class NativeAd implements Ad {
    public void destroy() { }
}
