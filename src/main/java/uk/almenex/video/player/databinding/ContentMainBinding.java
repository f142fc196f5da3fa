/*
 * Holds six views of the main content layout as final fields set once in the constructor: a
 * FrameLayout, a ProgressBar, a RelativeLayout container, a Google Mobile Ads AdView, a
 * LinearLayout and the root RelativeLayout as rootLayout. The generated subclass supplies them
 * from mapped slots 0 to 5, in parameter order rather than slot order.
 */
package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

public abstract class ContentMainBinding extends ViewDataBinding {
  public final RelativeLayout adContainer;

  public final AdView adMobBanner;

  public final LinearLayout facebookBanner;

  public final FrameLayout fragmentContainer;

  public final RelativeLayout rootLayout;

  public final ProgressBar progressBar;

  protected ContentMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout adContainer, AdView adMobBanner, LinearLayout facebookBanner,
      FrameLayout fragmentContainer, RelativeLayout rootLayout, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
    this.adMobBanner = adMobBanner;
    this.facebookBanner = facebookBanner;
    this.fragmentContainer = fragmentContainer;
    this.rootLayout = rootLayout;
    this.progressBar = progressBar;
  }
}
