/*
 * Binds a layout of nine views, with no bound variables: a root RelativeLayout, a LinearLayout, a
 * second RelativeLayout, an ImageView, a check box, a ProgressBar and three TextViews. The public
 * constructor maps them into nine slots through the id table. The private constructor casts each
 * slot into the base fields, clears the root's tag, registers the binding on the root and marks it
 * dirty. The first executeBindings then clears the flags without touching any view.
 */
package uk.almenex.video.player.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uk.almenex.video.player.R;

public class SelectableItemBinding
        extends AbstractSelectableItemBinding
{
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1L;

    static
    {
        sViewsWithIds.put(R.id.iv_thumbnail, 1);
        sViewsWithIds.put(R.id.content_scroll, 2);
        sViewsWithIds.put(R.id.lyt_details, 3);
        sViewsWithIds.put(R.id.cbx_select, 4);
        sViewsWithIds.put(R.id.tv_duration, 5);
        sViewsWithIds.put(R.id.tv_resolution, 6);
        sViewsWithIds.put(R.id.prg_loading, 7);
        sViewsWithIds.put(R.id.tv_name, 8);
    }

    public SelectableItemBinding(DataBindingComponent bindingComponent, View root)
    {
        // 9 slots: the root in slot 0 plus the eight ids mapped above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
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

    private SelectableItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        // Each cast must match the view type at its slot; for example, slot 4 is cbx_select and is
        // cast to AppCompatCheckBox, and slot 8 is tv_name, passed as tvName.
        super(bindingComponent, root, 0, (AppCompatCheckBox)bindings[4], (LinearLayout)bindings[2], (ImageView)bindings[1], (RelativeLayout)bindings[3], (RelativeLayout)bindings[0], (ProgressBar)bindings[7], (TextView)bindings[5], (TextView)bindings[8], (TextView)bindings[6]);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
