package uk.almenex.video.player.util.animation;

/**
 * Invoked from BuilderListener.b when the builder's endListener is set.
 */
public abstract interface EndListener
{
  public abstract void onEnd();
}
