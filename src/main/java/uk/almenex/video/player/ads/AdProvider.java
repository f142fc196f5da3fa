/*
 * Names the ad network that an AdCallback event came from.
 */
package uk.almenex.video.player.ads;

public enum AdProvider {
    AdMob, Facebook
}
