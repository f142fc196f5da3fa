package uk.almenex.video.player.util.animation;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

/**
 * Wraps one view. setAlpha skips a null view; whenPreDraw needs a non-null one.
 */
public class ViewAnimator
{
  View view;
  
  public ViewAnimator(View paramView)
  {
    this.view = paramView;
  }
  
  public static ViewAnimator of(View paramView)
  {
    return new ViewAnimator(paramView);
  }
  
  /**
   * The listener removes itself after its first call that finds a view, so each registration
   * notifies at most once.
   */
  public void whenPreDraw(ReadyListener paramReadyListener)
  {
    this.view.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this, paramReadyListener));
  }
  
  public ViewAnimator setAlpha(float paramFloat)
  {
    if (this.view != null) {
      ViewCompat.setAlpha(this.view, paramFloat);
    }
    return this;
  }
  
  /**
   * Each call makes a new Builder with its own listener fields, so listeners set on one Builder
   * are not seen by another.
   */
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
    
    Builder(ViewAnimator paramViewAnimator)
    {
      this.compat = ViewCompat.animate(paramViewAnimator.view);
      this.owner = paramViewAnimator;
      // BuilderListener reads the listener fields when each callback fires, so listeners set after
      // construction still take effect.
      this.compat.setListener(new ViewAnimator.BuilderListener(this));
    }
    
    public Builder setAlpha(float paramFloat)
    {
      this.compat.alpha(paramFloat);
      return this;
    }
    
    public Builder setDuration(long paramLong)
    {
      this.compat.setDuration(paramLong);
      return this;
    }
    
    /**
     * The first value is put on the view at once and the second goes to this builder's setAlpha.
     * For example, setAlphas(0f, 1f) sets 0 on the view first.
     */
    public Builder setAlphas(float paramFloat1, float paramFloat2)
    {
      this.owner.setAlpha(paramFloat1);
      setAlpha(paramFloat2);
      return this;
    }
    
    public Builder setStartDelay(long paramLong)
    {
      this.compat.setStartDelay(paramLong);
      return this;
    }
    
    public Builder setEndListener(EndListener paramEndListener)
    {
      this.endListener = paramEndListener;
      return this;
    }
    
    public Builder setStartListener(StartListener paramStartListener)
    {
      this.startListener = paramStartListener;
      return this;
    }
    
    /**
     * Returns a Builder for paramView, not this one, so further chained calls configure the new
     * view.
     */
    public Builder chainView(View paramView)
    {
      ViewAnimator localViewAnimator = new ViewAnimator(paramView);
      localViewAnimator.builder().setDuration(this.compat.getDuration());
      return localViewAnimator.builder();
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
    
    public BuilderListener(ViewAnimator.Builder paramBuilder)
    {
      this.builder = paramBuilder;
    }
    
    @Override
    public void onAnimationCancel(View paramView)
    {
      if ((this.builder != null) && (this.builder.cancelListener != null)) {
        this.builder.cancelListener.onCancel();
      }
    }
    
    @Override
    public void onAnimationEnd(View paramView)
    {
      if ((this.builder != null) && (this.builder.endListener != null)) {
        this.builder.endListener.onEnd();
      }
    }
    
    @Override
    public void onAnimationStart(View paramView)
    {
      if ((this.builder != null) && (this.builder.startListener != null)) {
        this.builder.startListener.onStart();
      }
    }
  }
}
