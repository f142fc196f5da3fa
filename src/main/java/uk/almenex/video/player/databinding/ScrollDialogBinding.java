/*
 * Binds the scroll dialog layout to ScrollDialogBindingBase: four view ids map to slots 1 to 4
 * beside the root at 0, the private constructor casts the slots into the base fields, and the
 * dirty flag only marks a pending rebind that executeBindings clears.
 */
package uk.almenex.video.player.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import uk.almenex.video.player.R;

public class ScrollDialogBinding
        extends ScrollDialogBindingBase
{
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Begins nonzero, so hasPendingBindings is true before the first bind.
     */
    private long mDirtyFlags = -1L;

    static
    {
        sViewsWithIds.put(R.id.iv_icon, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        // Despite its id, root_layout is not the root: it takes slot 3, while the inflated root
        // takes slot 0.
        sViewsWithIds.put(R.id.root_layout, 3);
        sViewsWithIds.put(R.id.btn_ok, 4);
    }

    public ScrollDialogBinding(DataBindingComponent bindingComponent, View root)
    {
        // 5 is the array size: the root plus four ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings()
    {
        synchronized (this)
        {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings()
    {
        synchronized (this)
        {
            return this.mDirtyFlags != 0L;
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

    private ScrollDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        // The two LinearLayouts are told apart only by position, slot 0 (the root) first and slot
        // 3 second; swapping them would still compile but mix up the fields.
        super(bindingComponent, root, 0, (Button)bindings[4], (ImageView)bindings[1], (LinearLayout)bindings[0], (LinearLayout)bindings[3], (TextView)bindings[2]);
        this.lytContent.setTag(null);
        setRootTag(root);
        // Schedules the first rebind, after which executeBindings leaves the flag at zero.
        invalidateAll();
    }
}
