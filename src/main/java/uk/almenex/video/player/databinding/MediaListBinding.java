/*
 * Binds the media list layout to MediaListBindingBase: the static table maps three view ids to
 * slots 1 to 3 beside the root at 0, the private constructor casts the slots into the base fields,
 * and the dirty flag only marks a pending rebind that executeBindings clears.
 */
package uk.almenex.video.player.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import uk.almenex.video.player.R;

public class MediaListBinding
        extends MediaListBindingBase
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
        sViewsWithIds.put(R.id.rv_media, 3);
    }

    public MediaListBinding(DataBindingComponent bindingComponent, View root)
    {
        // 4 is the array size: the root plus three ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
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
        // Requested after the lock is released.
        requestRebind();
    }

    private MediaListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        // Casts follow the base parameters: icon 1, root 0 as a LinearLayout, list 3, title 2; a
        // view of another type at a slot fails the cast.
        super(bindingComponent, root, 0, (ImageView)bindings[1], (LinearLayout)bindings[0], (RecyclerView)bindings[3], (TextView)bindings[2]);
        // The root's tag is cleared before setRootTag records this binding on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
