/*
 * Names the ad format that an AdCallback event refers to.
 */
package uk.almenex.video.player.ads;

public enum AdType {
    Banner, Native, Interstitial
}
