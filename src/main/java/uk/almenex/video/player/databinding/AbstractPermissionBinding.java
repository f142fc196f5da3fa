package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one layout, assigned once by the subclass from the mapped view array.
 */
public abstract class AbstractPermissionBinding
  extends ViewDataBinding
{
  public final Button btnAskPermission;
  public final ImageView ivInfo;
  public final RelativeLayout rootLayout;
  public final TextView tvInfoLong;
  public final TextView tvInfoShort;
  
  /**
   * Parameters follow field order. The two TextViews differ only by position, so swapping them
   * mixes up the long and short text.
   */
  protected AbstractPermissionBinding(Object paramObject, View paramView, int paramInt, Button paramButton, ImageView paramImageView, RelativeLayout paramRelativeLayout, TextView paramTextView1, TextView paramTextView2)
  {
    super(paramObject, paramView, paramInt);
    this.btnAskPermission = paramButton;
    this.ivInfo = paramImageView;
    this.rootLayout = paramRelativeLayout;
    this.tvInfoLong = paramTextView1;
    this.tvInfoShort = paramTextView2;
  }
}
