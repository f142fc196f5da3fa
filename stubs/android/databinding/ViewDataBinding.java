// Stand-in for android.databinding.ViewDataBinding of the data-binding runtime (com.android.databinding:library),
// which no registry here serves. Only the members the app's binding classes call.
package android.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import uk.almenex.video.player.R;

public abstract class ViewDataBinding {
    private final View mRoot;
    private ViewDataBinding mContainingBinding;
    private boolean mPendingRebind;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() { return mRoot; }

    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    /** Runs the pending bindings on the UI thread; an included binding asks the one that holds it. */
    protected void requestRebind() {
        if (mContainingBinding != null) { mContainingBinding.requestRebind(); return; }
        synchronized (this) { if (mPendingRebind) return; mPendingRebind = true; }
        // The posted rebind runs whether or not the root is attached, unlike the library, which
        // waits until the root is attached to a window.
        new Handler(Looper.getMainLooper()).post(() -> { synchronized (this) { mPendingRebind = false; } executeBindingsOn(this); });
    }

    protected static void executeBindingsOn(ViewDataBinding other) {
        if (other.hasPendingBindings()) other.executeBindings();
    }

    protected void setContainedBinding(ViewDataBinding included) {
        if (included != null) included.mContainingBinding = this;
    }

    protected void setRootTag(View view) { view.setTag(R.id.dataBinding, this); }

    /** Walks the inflated tree: the root by its tag layout/<name>_<slot>, other views by id, includes by their root tag. */
    protected static Object[] mapBindings(DataBindingComponent component, View root, int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(component, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent component, View view, Object[] bindings, IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        // Unlike the library, a view that already carries a binding is walked again rather than
        // skipped.
        Object tag = view.getTag();
        int indexInIncludes = -1, index;
        // Only the root's layout tag is read; unlike the library, a view tagged binding_<slot> is
        // matched by id alone, and no includes are looked up under it.
        if (isRoot && tag instanceof String && ((String) tag).startsWith("layout")) {
            String t = (String) tag;
            index = Integer.parseInt(t.substring(t.lastIndexOf('_') + 1));
            if (bindings[index] == null) bindings[index] = view;
            if (includes != null) indexInIncludes = index;
        } else if (view.getId() > 0 && viewsWithIds != null && (index = viewsWithIds.get(view.getId(), -1)) >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (!(view instanceof ViewGroup)) return;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            int include = indexInIncludes < 0 ? -1 : includes.find(indexInIncludes, child.getTag());
            if (include < 0) mapBindings(component, child, bindings, includes, viewsWithIds, false);
            else bindings[includes.indexes[indexInIncludes][include]] = DataBindingUtil.bind(component, child, includes.layoutIds[indexInIncludes][include]);
        }
    }

    protected static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }

        /** Position of the include whose root carries the tag layout/<name>_0 under the view at slot index, or -1. */
        int find(int index, Object tag) {
            String[] names = layouts[index];
            for (int i = 0; names != null && i < names.length; i++) if (("layout/" + names[i] + "_0").equals(tag)) return i;
            return -1;
        }
    }
}
