/*
 * Holds the two views of the policy layout as final fields set once in the constructor: the root
 * RelativeLayout, which the subclass supplies from slot 0, and a WebView from slot 1.
 */
package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public abstract class PolicyWebViewBinding extends ViewDataBinding {
  public final RelativeLayout containerLayout;

  public final WebView policyWebView;

  protected PolicyWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout containerLayout, WebView policyWebView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerLayout = containerLayout;
    this.policyWebView = policyWebView;
  }
}
