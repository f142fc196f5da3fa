// Stand-in for com.google.ads.mediation.admob.AdMobAdapter of Google Mobile Ads, used only as the key of network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
