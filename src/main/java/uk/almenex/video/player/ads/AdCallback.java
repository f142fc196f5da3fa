/*
 * Receives word of which provider and ad format finished loading or failed.
 */
package uk.almenex.video.player.ads;

public interface AdCallback {
    void onAdLoaded(AdProvider provider, AdType type);

    void onAdFailed(AdProvider provider, AdType type);
}
