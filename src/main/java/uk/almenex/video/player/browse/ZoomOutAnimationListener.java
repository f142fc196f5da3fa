/*
 * When the animation it listens to ends, starts the fragment's zoom-out animation on the info
 * icon; InfoFragment attaches it to the zoom-in animation.
 */
package uk.almenex.video.player.browse;

import android.view.animation.Animation;

class ZoomOutAnimationListener implements Animation.AnimationListener {

    final InfoFragment fragment;

    ZoomOutAnimationListener(InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Restarting from the end callback, not through animation repeat, is what keeps the zoom
        // cycle going.
        fragment.binding.ivInfo.startAnimation(fragment.zoomOutAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
