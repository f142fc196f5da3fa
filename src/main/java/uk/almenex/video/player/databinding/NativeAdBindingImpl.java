/*
 * Maps the native ad tree into four slots, passes slots 1 to 3 to the base constructor and keeps
 * the root in its own field. A single dirty flag is the only state: invalidateAll sets it to 1 and
 * schedules a rebind, and executeBindings clears it, while hasPendingBindings reports whether it
 * is nonzero.
 */
package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.facebook.ads.NativeAdLayout;

import uk.almenex.video.player.R;

public class NativeAdBindingImpl extends NativeAdBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // ibn_close fills slot 1 (closeButton), ad_view_native_admob fills slot 2 (admobContainer)
        // and ad_view_native_fan fills slot 3 (fanAdLayout).
        sViewsWithIds.put(R.id.ibn_close, 1);
        sViewsWithIds.put(R.id.ad_view_native_admob, 2);
        sViewsWithIds.put(R.id.ad_view_native_fan, 3);
    }
    private long mDirtyFlags = -1L;
    /**
     * The root RelativeLayout from slot 0, held here because NativeAdBinding has no root field;
     * the constructor clears its plain tag before setRootTag attaches this binding.
     */
    private final RelativeLayout mRootLayout;

    public NativeAdBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NativeAdBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[2]
            , (NativeAdLayout) bindings[3]
            , (ImageButton) bindings[1]
        );
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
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
