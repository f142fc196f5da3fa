/*
 * Holds three views of a native ad layout as final fields set once in the constructor: a
 * FrameLayout, an ImageButton and a NativeAdLayout from the com.facebook.ads library. The root
 * view is not among them, because the subclass keeps it privately.
 */
package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.facebook.ads.NativeAdLayout;

public abstract class NativeAdBinding extends ViewDataBinding {
  public final FrameLayout admobContainer;

  public final NativeAdLayout fanAdLayout;

  public final ImageButton closeButton;

  protected NativeAdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout admobContainer, NativeAdLayout fanAdLayout, ImageButton closeButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.admobContainer = admobContainer;
    this.fanAdLayout = fanAdLayout;
    this.closeButton = closeButton;
  }
}
