/*
 * Binds a layout holding a root RelativeLayout, an ImageView and a TextView, with no bound
 * variables, so executeBindings has nothing to push into the views and only clears the dirty
 * flags. The public constructor maps the inflated tree into a three-slot array. The private
 * constructor casts the slots into the fields, records the binding on the root view and marks it
 * dirty.
 */
package uk.almenex.video.player.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uk.almenex.video.player.R;

public class AppItemBinding
        extends AbstractAppItemBinding
{
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts at -1, with all bits set, so hasPendingBindings is true from construction until the
     * first executeBindings clears it.
     */
    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    static
    {
        sViewsWithIds.put(R.id.iv_icon, 1);
        sViewsWithIds.put(R.id.tv_app_name, 2);
    }

    public AppItemBinding(DataBindingComponent bindingComponent, View root)
    {
        // 3 slots: slot 0 for the root, and slots 1 and 2 from the ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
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

    private AppItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        super(bindingComponent, root, 0, (ImageView)bindings[1], (TextView)bindings[2]);
        this.rootLayout = ((RelativeLayout)bindings[0]);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
