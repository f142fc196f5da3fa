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
    private long mDirtyFlags = -1L;

    static
    {
        sViewsWithIds.put(R.id.iv_icon, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.rv_media, 3);
    }

    public MediaListBinding(DataBindingComponent paramDataBindingComponent, View paramView)
    {
        // 4 is the array size: the root plus three ids.
        this(paramDataBindingComponent, paramView, ViewDataBinding.mapBindings(paramDataBindingComponent, paramView, 4, sIncludes, sViewsWithIds));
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

    private MediaListBinding(DataBindingComponent paramDataBindingComponent, View paramView, Object[] paramArrayOfObject)
    {
        super(paramDataBindingComponent, paramView, 0, (ImageView)paramArrayOfObject[1], (LinearLayout)paramArrayOfObject[0], (RecyclerView)paramArrayOfObject[3], (TextView)paramArrayOfObject[2]);
        this.rootLayout.setTag(null);
        setRootTag(paramView);
        invalidateAll();
    }
}
