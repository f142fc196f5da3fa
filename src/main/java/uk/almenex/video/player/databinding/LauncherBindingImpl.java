/*
 * Maps the inflated launcher tree into four slots and passes them, cast, to the base constructor,
 * then tags the root and invalidates. Its one piece of state is a dirty flag: invalidateAll sets
 * it to 1 before scheduling a rebind, and executeBindings resets it to 0. hasPendingBindings is
 * true while the flag is nonzero.
 */
package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uk.almenex.video.player.R;

public class LauncherBindingImpl extends LauncherBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root (rootLayout), and iv_launcher, center and tv_version take slots 1 to
        // 3, which is why mapBindings is given 4.
        sViewsWithIds.put(R.id.iv_launcher, 1);
        sViewsWithIds.put(R.id.center, 2);
        sViewsWithIds.put(R.id.tv_version, 3);
    }
    private long mDirtyFlags = -1L;

    public LauncherBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LauncherBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[2]
            , (ImageView) bindings[1]
            , (RelativeLayout) bindings[0]
            , (TextView) bindings[3]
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
            mDirtyFlags = 1;
        }
        requestRebind();
    }

}
