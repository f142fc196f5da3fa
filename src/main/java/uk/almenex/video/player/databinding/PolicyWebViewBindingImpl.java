/*
 * Maps the inflated policy layout into two slots, the root and the WebView with id wbv_policy, and
 * passes them, cast, to the base constructor. Its one piece of state is a dirty flag:
 * invalidateAll sets it to 1 and schedules a rebind, executeBindings resets it, and
 * hasPendingBindings reports whether it is nonzero.
 */
package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import uk.almenex.video.player.R;

public class PolicyWebViewBindingImpl extends PolicyWebViewBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.wbv_policy, 1);
    }
    private long mDirtyFlags = -1L;

    public PolicyWebViewBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Two slots: 0 for the root, which becomes containerLayout, and 1 for wbv_policy.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private PolicyWebViewBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[0]
            , (WebView) bindings[1]
        );
        // containerLayout is the root here, so its plain tag, already read during mapping, is
        // cleared before setRootTag attaches this binding.
        this.containerLayout.setTag(null);
        setRootTag(root);
        // Runs after the fields are set. It replaces the initial -1 with 1, so hasPendingBindings() keeps returning
        // true until executeBindings() clears the flag.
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
