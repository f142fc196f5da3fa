/*
 * Maps the inflated content_main tree into six slots and passes them, cast, to the base
 * constructor in parameter order. No layouts are included, so the dirty flag is the only state:
 * invalidateAll sets it and schedules a rebind, and executeBindings clears it.
 */
package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import uk.almenex.video.player.R;

public class ContentMainBindingImpl extends ContentMainBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root (rootLayout), and the ids take slots 1 to 5: lyt_fragment becomes
        // fragmentContainer, prg_loading becomes progressBar, ad_container becomes adContainer,
        // ad_view_facebook becomes facebookBanner and ad_view_admob becomes adMobBanner.
        sViewsWithIds.put(R.id.lyt_fragment, 1);
        sViewsWithIds.put(R.id.prg_loading, 2);
        sViewsWithIds.put(R.id.ad_container, 3);
        sViewsWithIds.put(R.id.ad_view_facebook, 4);
        sViewsWithIds.put(R.id.ad_view_admob, 5);
    }
    private long mDirtyFlags = -1L;

    public ContentMainBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ContentMainBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[3]
            , (AdView) bindings[5]
            , (LinearLayout) bindings[4]
            , (FrameLayout) bindings[1]
            , (RelativeLayout) bindings[0]
            , (ProgressBar) bindings[2]
        );
        // Clears the root's plain tag before setRootTag attaches this binding to it.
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
            // AppBarMainBindingImpl.invalidateAll also reaches this method, invalidating this
            // binding before it schedules its own rebind.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

}
