/*
 * Base binding that exposes five views of its layout as public final fields: a Button, an
 * ImageView, the root RelativeLayout and two TextViews. The subclass constructor passes them in
 * already located. ViewDataBinding's constructor runs first, with the binding component, the root
 * view and the count of observed local fields.
 */
package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class AbstractPermissionBinding
  extends ViewDataBinding
{
  public final Button btnAskPermission;
  public final ImageView ivInfo;
  public final RelativeLayout rootLayout;
  public final TextView tvInfoLong;
  public final TextView tvInfoShort;
  
  protected AbstractPermissionBinding(Object bindingComponent, View root, int localFieldCount, Button btnAskPermission, ImageView ivInfo, RelativeLayout rootLayout, TextView tvInfoLong, TextView tvInfoShort)
  {
    super(bindingComponent, root, localFieldCount);
    this.btnAskPermission = btnAskPermission;
    this.ivInfo = ivInfo;
    this.rootLayout = rootLayout;
    this.tvInfoLong = tvInfoLong;
    this.tvInfoShort = tvInfoShort;
  }
}
