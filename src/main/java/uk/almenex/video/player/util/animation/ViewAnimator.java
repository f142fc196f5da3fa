/*
 * Wraps a single View for two jobs: running a callback when the view is about to draw, and
 * building alpha fade animations through ViewPropertyAnimatorCompat. The constructor or of creates
 * the wrapper, and whenPreDraw registers a PreDrawListener that hands the wrapper back through
 * ReadyListener. builder() creates a Builder whose fluent setters configure the view's animator
 * and store start and end callbacks. BuilderListener, installed as the animator's listener,
 * forwards these when the animation starts, ends or is cancelled.
 */
package uk.almenex.video.player.util.animation;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

public class ViewAnimator
{
  View view;
  
  public ViewAnimator(View view)
  {
    this.view = view;
  }
  
  public static ViewAnimator of(View view)
  {
    return new ViewAnimator(view);
  }
  
  /**
   * The listener removes itself on the first pre-draw, so readyListener runs at most once per
   * call.
   */
  public void whenPreDraw(ReadyListener readyListener)
  {
    this.view.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this, readyListener));
  }
  
  public ViewAnimator setAlpha(float alpha)
  {
    if (this.view != null) {
      ViewCompat.setAlpha(this.view, alpha);
    }
    return this;
  }
  
  public Builder builder()
  {
    return new Builder(this);
  }
  
  public static class Builder
  {
    final ViewPropertyAnimatorCompat compat;
    final ViewAnimator owner;
    StartListener startListener;
    EndListener endListener;
    CancelListener cancelListener;
    
    Builder(ViewAnimator owner)
    {
      this.compat = ViewCompat.animate(owner.view);
      this.owner = owner;
      // BuilderListener reads the listener fields when each event fires, so setStartListener and
      // setEndListener still take effect after this constructor.
      this.compat.setListener(new ViewAnimator.BuilderListener(this));
    }
    
    public Builder setAlpha(float alpha)
    {
      this.compat.alpha(alpha);
      return this;
    }
    
    public Builder setDuration(long duration)
    {
      this.compat.setDuration(duration);
      return this;
    }
    
    /**
     * fromAlpha is applied at once through the owner, without animation, and then toAlpha is
     * animated; setAlphas(0f, 1f) hides the view immediately and fades it in over the set
     * duration.
     */
    public Builder setAlphas(float fromAlpha, float toAlpha)
    {
      this.owner.setAlpha(fromAlpha);
      setAlpha(toAlpha);
      return this;
    }
    
    public Builder setStartDelay(long delay)
    {
      this.compat.setStartDelay(delay);
      return this;
    }
    
    public Builder setEndListener(EndListener endListener)
    {
      this.endListener = endListener;
      return this;
    }
    
    public Builder setStartListener(StartListener startListener)
    {
      this.startListener = startListener;
      return this;
    }
    
    /**
     * Returns a Builder for view, not this one, so further chained calls configure the new
     * view.
     */
    public Builder chainView(View view)
    {
      ViewAnimator animator = new ViewAnimator(view);
      // The new view's animator takes its duration from this builder's compat.
      animator.builder().setDuration(this.compat.getDuration());
      return animator.builder();
    }
  }
  
  /**
   * Forwards cancel, end and start to the cancel, end and start listeners. A null builder or listener is
   * skipped.
   */
  static class BuilderListener
    implements ViewPropertyAnimatorListener
  {
    ViewAnimator.Builder builder;
    
    public BuilderListener(ViewAnimator.Builder builder)
    {
      this.builder = builder;
    }
    
    @Override
    public void onAnimationCancel(View view)
    {
      if ((this.builder != null) && (this.builder.cancelListener != null)) {
        this.builder.cancelListener.onCancel();
      }
    }
    
    @Override
    public void onAnimationEnd(View view)
    {
      if ((this.builder != null) && (this.builder.endListener != null)) {
        this.builder.endListener.onEnd();
      }
    }
    
    @Override
    public void onAnimationStart(View view)
    {
      if ((this.builder != null) && (this.builder.startListener != null)) {
        this.builder.startListener.onStart();
      }
    }
  }
}
