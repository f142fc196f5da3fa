package uk.almenex.video.player.util.animation;

/**
 * Invoked from BuilderListener.onAnimationCancel when the builder's cancelListener is set.
 */
public abstract interface CancelListener
{
  public abstract void onCancel();
}
