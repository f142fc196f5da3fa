/*
 * Concrete binding for the dialog action layout. The static table gives mapBindings the slot for
 * each view id, the private constructor casts those slots into DialogActionsBinding's fields, and
 * the dirty flag only records that a rebind is pending, since executeBindings sets no view.
 */
package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uk.almenex.video.player.R;

public class DialogActionsBindingImpl extends DialogActionsBinding  {

    /**
     * The layout includes no other layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The root takes slot 0, so six ids give an array size of 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_icon, 1);
        sViewsWithIds.put(R.id.tv_heading, 2);
        sViewsWithIds.put(R.id.tv_message, 3);
        sViewsWithIds.put(R.id.lyt_buttons, 4);
        sViewsWithIds.put(R.id.btn_primary, 5);
        sViewsWithIds.put(R.id.btn_secondary, 6);
    }
    /**
     * Begins nonzero, so hasPendingBindings is true before the first bind.
     */
    private long mDirtyFlags = -1L;

    public DialogActionsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    /**
     * Casts follow the parent constructor's parameter order, so the slots are taken out of numeric
     * order: 5 and 6 buttons, 1 icon, 0 root, 4 button row, 3 message, 2 heading.
     */
    private DialogActionsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The caller writes the title into headingText (tv_heading) and the message into messageText (tv_message).
        super(bindingComponent, root, 0
            , (Button) bindings[5]
            , (Button) bindings[6]
            , (ImageView) bindings[1]
            , (RelativeLayout) bindings[0]
            , (LinearLayout) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
        );
        // containerLayout is slot 0, the root; its tag is cleared before setRootTag records this
        // binding on the root.
        this.containerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is all a rebind does here.
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets one bit; hasPendingBindings treats any nonzero value as pending.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

}
