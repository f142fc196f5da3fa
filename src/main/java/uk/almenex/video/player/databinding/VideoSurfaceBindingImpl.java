/*
 * Maps the inflated video surface layout into five slots and passes them, cast, to the base
 * constructor in parameter order rather than slot order. After tagging the root it calls
 * invalidateAll, which sets the dirty flag to 1 and schedules a rebind. executeBindings later
 * resets the flag, and hasPendingBindings stays true until then.
 */
package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import uk.almenex.video.player.R;
import uk.almenex.video.player.customViews.ResizeableTextureView;

public class VideoSurfaceBindingImpl extends VideoSurfaceBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The ids take slots 1 to 4 and slot 0 is the root, so the array size passed to
        // mapBindings is 5.
        sViewsWithIds.put(R.id.lyt_surface_container, 1);
        sViewsWithIds.put(R.id.txv_video, 2);
        sViewsWithIds.put(R.id.iv_album_art, 3);
        sViewsWithIds.put(R.id.prg_media_load, 4);
    }
    /**
     * Starts at -1 so the binding counts as pending even before the constructor's invalidateAll
     * call.
     */
    private long mDirtyFlags = -1L;

    public VideoSurfaceBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private VideoSurfaceBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (RelativeLayout) bindings[0]
            , (FrameLayout) bindings[1]
            , (ProgressBar) bindings[4]
            , (ResizeableTextureView) bindings[2]
        );
        // rootLayout is slot 0, and its plain tag is cleared before setRootTag attaches this
        // binding to the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    // Nothing is bound in this layout, so only the dirty flags are cleared.
    @Override
    protected void executeBindings() {
        synchronized(this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

}
