/*
 * Holds four views of the launcher layout as final fields set in the constructor: an ImageView, a
 * TextView, a plain View and the root RelativeLayout. The generated subclass fills them from
 * mapped slots: launcherIcon 1, centerView 2, versionText 3 and rootLayout 0.
 */
package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class LauncherBinding extends ViewDataBinding {
  public final View centerView;

  public final ImageView launcherIcon;

  public final RelativeLayout rootLayout;

  public final TextView versionText;

  protected LauncherBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View centerView, ImageView launcherIcon, RelativeLayout rootLayout, TextView versionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.centerView = centerView;
    this.launcherIcon = launcherIcon;
    this.rootLayout = rootLayout;
    this.versionText = versionText;
  }
}
