/*
 * Builds the player controls binding from an inflated view tree. The public constructor has
 * mapBindings walk the tree into a 39-slot array, with slot 0 for the root and slots 1 to 38 for
 * the views listed by id in sViewsWithIds. The private constructor casts each slot to the type the
 * base class expects and passes them in field order. After tagging the root it invalidates,
 * leaving one dirty flag that executeBindings clears; no data is written to any view.
 */
package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import uk.almenex.video.player.R;
import uk.almenex.video.player.customViews.VerticalProgressBar;

public class PlayerControlsBindingImpl extends PlayerControlsBinding  {

    /**
     * Null because this layout includes no other layouts, so every slot except 0 comes from the id
     * table.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills; a view whose id is not
     * listed here gets no slot.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots run from 1 to 38 with no gaps or repeats, which is why 39 is passed to
        // mapBindings. Adding an id means giving it slot 39, raising that size to 40 and adding
        // the matching cast and field.
        sViewsWithIds.put(R.id.v_night_mode, 1);
        sViewsWithIds.put(R.id.v_right_margin, 2);
        sViewsWithIds.put(R.id.lyt_controller, 3);
        sViewsWithIds.put(R.id.lyt_top, 4);
        sViewsWithIds.put(R.id.v_top_margin, 5);
        // lyt_top_content lands in slot 6 and becomes titleLayout, while tv_title in slot 12
        // becomes titleText.
        sViewsWithIds.put(R.id.lyt_top_content, 6);
        sViewsWithIds.put(R.id.ibn_back, 7);
        sViewsWithIds.put(R.id.ibn_menu, 8);
        sViewsWithIds.put(R.id.ibn_media_queue, 9);
        sViewsWithIds.put(R.id.ibn_mute, 10);
        sViewsWithIds.put(R.id.ibn_share, 11);
        sViewsWithIds.put(R.id.tv_title, 12);
        sViewsWithIds.put(R.id.ibn_orientation, 13);
        sViewsWithIds.put(R.id.lyt_volume_brightness, 14);
        sViewsWithIds.put(R.id.lyt_prg_volume, 15);
        sViewsWithIds.put(R.id.prg_volume, 16);
        sViewsWithIds.put(R.id.lyt_prg_brightness, 17);
        sViewsWithIds.put(R.id.prg_brightness, 18);
        sViewsWithIds.put(R.id.iv_volume_brightness, 19);
        sViewsWithIds.put(R.id.tv_percentage, 20);
        sViewsWithIds.put(R.id.tv_info, 21);
        sViewsWithIds.put(R.id.lyt_bottom, 22);
        sViewsWithIds.put(R.id.ibn_background, 23);
        sViewsWithIds.put(R.id.ibn_night_mode, 24);
        sViewsWithIds.put(R.id.lyt_video_progress, 25);
        sViewsWithIds.put(R.id.tv_current_time, 26);
        sViewsWithIds.put(R.id.seek_bar, 27);
        sViewsWithIds.put(R.id.tv_end_time, 28);
        sViewsWithIds.put(R.id.lyt_controls, 29);
        sViewsWithIds.put(R.id.ibn_lock, 30);
        sViewsWithIds.put(R.id.ibn_previous, 31);
        sViewsWithIds.put(R.id.ibn_backward, 32);
        sViewsWithIds.put(R.id.ibn_play_pause, 33);
        sViewsWithIds.put(R.id.ibn_forward, 34);
        sViewsWithIds.put(R.id.ibn_next, 35);
        sViewsWithIds.put(R.id.ibn_resize, 36);
        sViewsWithIds.put(R.id.lyt_coordinator, 37);
        sViewsWithIds.put(R.id.v_bottom_margin, 38);
    }
    /**
     * Starts with every bit set, so hasPendingBindings() reports pending work from the start. invalidateAll() later narrows the
     * value to 1.
     */
    private long mDirtyFlags = -1L;

    public PlayerControlsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 39 is slot 0 for the root plus the 38 id slots above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
    }
    private PlayerControlsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count, so no observable fields are tracked. The cast
        // arguments follow the base constructor's parameter order, not slot order: the first,
        // backButton, is slot 7, and the second, backgroundButton, is slot 23.
        super(bindingComponent, root, 0
            , (ImageButton) bindings[7]
            , (ImageButton) bindings[23]
            , (ImageButton) bindings[32]
            , (ImageButton) bindings[34]
            , (ImageButton) bindings[30]
            , (ImageButton) bindings[9]
            , (ImageButton) bindings[8]
            , (ImageButton) bindings[10]
            , (ImageButton) bindings[35]
            , (ImageButton) bindings[24]
            , (ImageButton) bindings[13]
            , (ImageButton) bindings[33]
            , (ImageButton) bindings[31]
            , (ImageButton) bindings[36]
            , (ImageButton) bindings[11]
            , (ImageView) bindings[19]
            , (RelativeLayout) bindings[22]
            , (RelativeLayout) bindings[3]
            , (LinearLayout) bindings[29]
            , (CoordinatorLayout) bindings[37]
            , (RelativeLayout) bindings[0]
            , (FrameLayout) bindings[17]
            , (FrameLayout) bindings[15]
            , (RelativeLayout) bindings[4]
            , (RelativeLayout) bindings[6]
            , (LinearLayout) bindings[25]
            , (RelativeLayout) bindings[14]
            , (VerticalProgressBar) bindings[18]
            , (VerticalProgressBar) bindings[16]
            , (SeekBar) bindings[27]
            , (TextView) bindings[26]
            , (TextView) bindings[28]
            , (TextView) bindings[21]
            , (TextView) bindings[20]
            , (TextView) bindings[12]
            , (View) bindings[38]
            , (View) bindings[1]
            , (View) bindings[2]
            , (View) bindings[5]
        );
        // rootLayout is slot 0, the root, and its plain tag is cleared once mapping has read it.
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so the binding can later be found from that view.
        setRootTag(root);
        // Runs last, after every field is assigned. It overwrites the initial -1 with 1 and then
        // calls requestRebind().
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

    /**
     * Reports true while any dirty bit is set. The flag is read under the same lock that executeBindings() and
     * invalidateAll() use to write it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the flag under the lock, then calls requestRebind() only after the lock is released.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value would do, since hasPendingBindings tests only for nonzero and
            // executeBindings resets the whole field.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

}
