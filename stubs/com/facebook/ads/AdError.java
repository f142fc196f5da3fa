// Stand-in for com.facebook.ads.AdError of the Facebook Audience Network SDK, which no registry here serves.
package com.facebook.ads;

public class AdError {
    public static final AdError NETWORK_ERROR = new AdError();
}
