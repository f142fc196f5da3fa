/*
 * Binds a layout of eight views, with no bound variables: a root RelativeLayout, a second
 * RelativeLayout, an ImageView, a ProgressBar and four TextViews. Construction maps the view tree
 * into eight slots by the id table, then casts each slot into the base class fields. It clears the
 * root's tag, registers the binding on the root view and invalidates it; executeBindings only
 * clears the dirty flags.
 */
package uk.almenex.video.player.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uk.almenex.video.player.R;

public class VideoItemBinding
        extends AbstractVideoItemBinding
{
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * -1 marks every bit dirty until the first executeBindings; invalidateAll later sets only 1.
     */
    private long mDirtyFlags = -1L;

    static
    {
        sViewsWithIds.put(R.id.iv_thumbnail, 1);
        sViewsWithIds.put(R.id.tv_duration, 2);
        sViewsWithIds.put(R.id.content_scroll, 3);
        sViewsWithIds.put(R.id.tv_name, 4);
        sViewsWithIds.put(R.id.tv_resolution, 5);
        sViewsWithIds.put(R.id.tv_size, 6);
        sViewsWithIds.put(R.id.prg_loading, 7);
    }

    public VideoItemBinding(DataBindingComponent bindingComponent, View root)
    {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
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

    private VideoItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        // Slot 3 is content_scroll, passed first as contentScroll, while the four TextViews come
        // from slots 2, 4, 5 and 6 as duration, name, resolution and size.
        super(bindingComponent, root, 0, (RelativeLayout)bindings[3], (ImageView)bindings[1], (RelativeLayout)bindings[0], (ProgressBar)bindings[7], (TextView)bindings[2], (TextView)bindings[4], (TextView)bindings[5], (TextView)bindings[6]);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
