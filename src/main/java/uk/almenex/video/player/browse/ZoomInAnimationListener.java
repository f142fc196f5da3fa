/*
 * When the animation it listens to ends, starts the fragment's zoom-in animation on the info icon;
 * InfoFragment attaches it to the zoom-out animation, which closes the loop.
 */
package uk.almenex.video.player.browse;

import android.view.animation.Animation;

class ZoomInAnimationListener implements Animation.AnimationListener {

    final InfoFragment fragment;

    ZoomInAnimationListener(InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // binding is read when the animation ends, so the animation targets the current view
        // binding.
        fragment.binding.ivInfo.startAnimation(fragment.zoomInAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
