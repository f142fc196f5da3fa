package uk.almenex.video.player.util.animation;

/**
 * Receives the ViewAnimator once its view reaches its next pre-draw.
 */
public abstract interface ReadyListener
{
  public abstract void onReady(ViewAnimator animator);
}
