/*
 * Binds a layout made of a root RelativeLayout, a RecyclerView, a second RelativeLayout, an
 * ImageView and two TextViews, with no bound variables. The public constructor maps six slots
 * through the id table. The private constructor casts them into the base fields, clears the root's
 * tag, registers itself on the root and calls invalidateAll.
 */
package uk.almenex.video.player.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uk.almenex.video.player.R;

public class ResultsBinding
        extends AbstractResultsBinding
{
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1L;

    static
    {
        sViewsWithIds.put(R.id.rv_content, 1);
        sViewsWithIds.put(R.id.lyt_no_results_found, 2);
        sViewsWithIds.put(R.id.iv_no_results, 3);
        sViewsWithIds.put(R.id.tv_info_short, 4);
        sViewsWithIds.put(R.id.tv_info_long, 5);
    }

    public ResultsBinding(DataBindingComponent bindingComponent, View root)
    {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings()
    {
        synchronized (this)
        {
            long dirtyFlags = this.mDirtyFlags;
            // Resetting to 0 under the lock is what makes hasPendingBindings return false until
            // the next invalidateAll.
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

    private ResultsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        // Parameters are passed in field order, so the slot numbers jump: ivNoResults comes from
        // slot 3, lytNoResultsFound 2, the root 0, rvContent 1, tvInfoLong 5 and tvInfoShort 4.
        super(bindingComponent, root, 0, (ImageView)bindings[3], (RelativeLayout)bindings[2], (RelativeLayout)bindings[0], (RecyclerView)bindings[1], (TextView)bindings[5], (TextView)bindings[4]);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
