package uk.almenex.video.player.util.animation;

/**
 * Invoked from BuilderListener.onAnimationStart when the builder's startListener is set.
 */
public abstract interface StartListener
{
  public abstract void onStart();
}
