package uk.almenex.video.player.util.animation;

/**
 * Invoked from BuilderListener.onAnimationEnd when the builder's endListener is set.
 */
public abstract interface EndListener
{
  public abstract void onEnd();
}
