/*
 * Builds the app bar binding from an inflated view tree and ties its dirty state to the included
 * content_main binding. The public constructor maps the tree into four slots, and the private one
 * casts them into fields, tags the root and invalidates. The pending check and execution both
 * forward to the content binding, so its work is handled as part of this one.
 */
package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

import uk.almenex.video.player.R;

public class AppBarMainBindingImpl extends AppBarMainBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // The root (slot 0) includes content_main, and the binding for that layout fills slot 1
        // instead of a raw view; the private constructor casts it to ContentMainBinding.
        sIncludes.setIncludes(0, new String[]{"content_main"}, new int[]{1}, new int[]{R.layout.content_main});
        sViewsWithIds = new SparseIntArray();
        // app_bar takes slot 2 and toolbar slot 3, matching the casts in the private constructor.
        sViewsWithIds.put(R.id.app_bar, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
    }
    private long mDirtyFlags = -1L;
    private final CoordinatorLayout mRootCoordinator;

    public AppBarMainBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private AppBarMainBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (AppBarLayout) bindings[2]
            , (ContentMainBinding) bindings[1]
            , (Toolbar) bindings[3]
        );
        // The root CoordinatorLayout from slot 0 is held here because the base class has no field
        // for it; its plain tag is cleared before setRootTag attaches this binding to the root.
        this.mRootCoordinator = (CoordinatorLayout) bindings[0];
        this.mRootCoordinator.setTag(null);
        setRootTag(root);
        // Must run after content is assigned, because invalidateAll() calls content.invalidateAll().
        invalidateAll();
    }

    // Clears the dirty flags and runs the pending bindings of the included layout.
    @Override
    protected void executeBindings() {
        synchronized(this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(content);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A dirty content_main counts as pending here even when this binding's own flag is zero.
        if (content.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Uses the value 2 like the drawer binding; hasPendingBindings() only tests for nonzero. content_main is marked
     * before requestRebind() is called.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        content.invalidateAll();
        requestRebind();
    }

}
