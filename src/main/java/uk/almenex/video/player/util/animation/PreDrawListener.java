/*
 * One-shot pre-draw hook: on the view's next pre-draw it unregisters itself and passes its
 * ViewAnimator to readyListener, if one is set.
 */
package uk.almenex.video.player.util.animation;

import android.view.ViewTreeObserver;

class PreDrawListener
  implements ViewTreeObserver.OnPreDrawListener
{
  final ViewAnimator animator;
  final ReadyListener readyListener;
  
  PreDrawListener(ViewAnimator animator, ReadyListener readyListener)
  {
    this.animator = animator;
    this.readyListener = readyListener;
  }
  
  @Override
  public boolean onPreDraw()
  {
    // With a null view nothing is removed or reported.
    if (this.animator.view != null)
    {
      this.animator.view.getViewTreeObserver().removeOnPreDrawListener(this);
      if (this.readyListener != null) {
        this.readyListener.onReady(this.animator);
      }
    }
    // Cancels the current drawing pass.
    return false;
  }
}
