/*
 * Base binding that exposes only the root RelativeLayout of its layout as a public final field,
 * supplied by the subclass after it maps the inflated view.
 */
package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class AbstractRootBinding
  extends ViewDataBinding
{
  public final RelativeLayout rootLayout;
  
  protected AbstractRootBinding(Object bindingComponent, View root, int localFieldCount, RelativeLayout rootLayout)
  {
    super(bindingComponent, root, localFieldCount);
    this.rootLayout = rootLayout;
  }
}
