/*
 * Declares the handles of the app bar layout: the AppBarLayout, the Toolbar and, in place of a
 * view, the binding of the included content_main layout. The generated subclass supplies all three
 * through the constructor.
 */
package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

public abstract class AppBarMainBinding extends ViewDataBinding {
  public final AppBarLayout appBar;

  public final ContentMainBinding content;

  public final Toolbar toolbar;

  protected AppBarMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, ContentMainBinding content, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.content = content;
    // Registers the included layout's binding with this one.
    setContainedBinding(this.content);
    this.toolbar = toolbar;
  }
}
