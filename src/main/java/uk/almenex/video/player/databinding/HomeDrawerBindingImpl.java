package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseIntArray;
import android.view.View;

import uk.almenex.video.player.R;

public class HomeDrawerBindingImpl extends HomeDrawerBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The 3 matches the bindings array size passed in the constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // The include sits under the root at slot 0 and is given slot 1. The constructor reads the
        // AppBarMainBinding from slot 1.
        sIncludes.setIncludes(0, new String[]{"app_bar_main"}, new int[]{1}, new int[]{R.layout.app_bar_main});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nav_view, 2);
    }
    private long mDirtyFlags = -1L;

    public HomeDrawerBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private HomeDrawerBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 1 here, unlike the 0 passed by the layouts without an include.
        super(bindingComponent, root, 1
            , (AppBarMainBinding) bindings[1]
            , (DrawerLayout) bindings[0]
            , (NavigationView) bindings[2]
        );
        this.drawerLayout.setTag(null);
        setRootTag(root);
        // Must run after appBar is assigned, because invalidateAll() calls appBar.invalidateAll().
        invalidateAll();
    }

    // Clears the dirty flags and runs the pending bindings of the included layout.
    @Override
    protected void executeBindings() {
        synchronized(this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(appBar);
    }

    /**
     * Also reports pending work when the included binding does. Since appBar in turn checks
     * content_main, a dirty content_main shows up here too.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (appBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Uses the value 2 rather than 1, but hasPendingBindings() only tests for nonzero. The included binding is
     * marked before requestRebind() is called, so the whole chain down to content_main gets flagged.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        appBar.invalidateAll();
        requestRebind();
    }

}
