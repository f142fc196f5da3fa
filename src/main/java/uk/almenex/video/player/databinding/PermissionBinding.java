/*
 * Binds a layout of a root RelativeLayout, an ImageView, two TextViews and a Button, with no bound
 * variables. The public constructor maps the view tree into five slots using the id table. The
 * private constructor hands each slot to the matching base class field, then clears the root's
 * tag, registers itself on the root and requests a rebind, whose executeBindings only resets the
 * dirty flags.
 */
package uk.almenex.video.player.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uk.almenex.video.player.R;

public class PermissionBinding
  extends AbstractPermissionBinding
{
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  private long mDirtyFlags = -1L;
  
  static
  {
    sViewsWithIds.put(R.id.iv_info, 1);
    sViewsWithIds.put(R.id.tv_info_short, 2);
    sViewsWithIds.put(R.id.tv_info_long, 3);
    sViewsWithIds.put(R.id.btn_ask_permission, 4);
  }
  
  public PermissionBinding(DataBindingComponent bindingComponent, View root)
  {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  
  @Override
  protected void executeBindings()
  {
    synchronized (this)
    {
      long dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
      return;
    }
  }
  
  @Override
  public boolean hasPendingBindings()
  {
    synchronized (this)
    {
      if (this.mDirtyFlags != 0L) {
        return true;
      }
      return false;
    }
  }
  
  @Override
  public void invalidateAll()
  {
    synchronized (this)
    {
      this.mDirtyFlags = 1L;
    }
    requestRebind();
  }
  
  private PermissionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings)
  {
    // Slots follow the id table, not the parameter order: btnAskPermission takes slot 4,
    // tvInfoLong slot 3 and tvInfoShort slot 2.
    super(bindingComponent, root, 0, (Button)bindings[4], (ImageView)bindings[1], (RelativeLayout)bindings[0], (TextView)bindings[3], (TextView)bindings[2]);
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
