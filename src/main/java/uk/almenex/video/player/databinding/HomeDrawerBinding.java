package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Unlike the plain layouts, this binding holds the binding of an included layout, appBar, next
 * to its own views.
 */
public abstract class HomeDrawerBinding extends ViewDataBinding {
  public final AppBarMainBinding appBar;

  public final DrawerLayout drawerLayout;

  public final NavigationView navigationView;

  /**
   * Positional parameters: the included binding comes first, ahead of the two views.
   */
  protected HomeDrawerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarMainBinding appBar, DrawerLayout drawerLayout, NavigationView navigationView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    // Registers the included layout's binding with this one.
    setContainedBinding(this.appBar);
    this.drawerLayout = drawerLayout;
    this.navigationView = navigationView;
  }
}
