/*
 * Binds the refresh list layout to RefreshListBindingBase: the swipe container is the root at slot
 * 0 and the single mapped id fills slot 1 with the list. executeBindings sets no view, so the
 * dirty flag only records a pending rebind.
 */
package uk.almenex.video.player.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import uk.almenex.video.player.R;

public class RefreshListBinding
        extends RefreshListBindingBase
{
    /**
     * The layout includes no other layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Begins nonzero, so hasPendingBindings is true before the first bind.
     */
    private long mDirtyFlags = -1L;

    static
    {
        sViewsWithIds.put(R.id.rv_content, 1);
    }

    public RefreshListBinding(DataBindingComponent bindingComponent, View root)
    {
        // 2 is the array size: the root plus one id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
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

    private RefreshListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        // The root must be a SwipeRefreshLayout and rv_content a RecyclerView, or the casts fail.
        super(bindingComponent, root, 0, (SwipeRefreshLayout)bindings[0], (RecyclerView)bindings[1]);
        // The root's tag is cleared before setRootTag records this binding on it.
        this.containerSwipe.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
