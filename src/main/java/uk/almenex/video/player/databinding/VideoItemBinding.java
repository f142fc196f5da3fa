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
    /**
     * Each id maps to a slot in the array from mapBindings. Slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * All bits set, so bindings count as pending from construction.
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

    public VideoItemBinding(DataBindingComponent paramDataBindingComponent, View paramView)
    {
        // 8 is the array size: the root plus seven ids, giving slots 0 to 7.
        this(paramDataBindingComponent, paramView, ViewDataBinding.mapBindings(paramDataBindingComponent, paramView, 8, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings()
    {
        synchronized (this)
        {
            long l = this.mDirtyFlags;
            // Read and cleared under the lock, so a racing invalidateAll is either consumed or
            // stays pending.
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
        // Outside the lock so the monitor is not held while the rebind is requested.
        requestRebind();
    }

    private VideoItemBinding(DataBindingComponent paramDataBindingComponent, View paramView, Object[] paramArrayOfObject)
    {
        // Indices must match sViewsWithIds: 3 scroll, 1 thumbnail, 0 root, 7 progress, 2 duration,
        // 4 name, 5 resolution, 6 size.
        super(paramDataBindingComponent, paramView, 0, (RelativeLayout)paramArrayOfObject[3], (ImageView)paramArrayOfObject[1], (RelativeLayout)paramArrayOfObject[0], (ProgressBar)paramArrayOfObject[7], (TextView)paramArrayOfObject[2], (TextView)paramArrayOfObject[4], (TextView)paramArrayOfObject[5], (TextView)paramArrayOfObject[6]);
        this.rootLayout.setTag(null);
        setRootTag(paramView);
        invalidateAll();
    }
}
