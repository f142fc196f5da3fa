/*
 * Base binding that exposes nine views of its layout as public final fields: a check box, a
 * LinearLayout, an ImageView, two RelativeLayouts including the root, a ProgressBar and three
 * TextViews. The subclass locates each view in the inflated layout and passes them in, so every
 * field is set once and never reassigned.
 */
package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class AbstractSelectableItemBinding
        extends ViewDataBinding
{
    public final AppCompatCheckBox cbxSelect;
    public final LinearLayout contentScroll;
    public final ImageView ivThumbnail;
    public final RelativeLayout lytDetails;
    public final RelativeLayout rootLayout;
    public final ProgressBar prgLoading;
    public final TextView tvDuration;
    public final TextView tvName;
    public final TextView tvResolution;

    /**
     * Views must be passed in this parameter order; the three TextViews share a type, so swapping
     * two of them compiles but binds the wrong view.
     */
    protected AbstractSelectableItemBinding(Object bindingComponent, View root, int localFieldCount, AppCompatCheckBox cbxSelect, LinearLayout contentScroll, ImageView ivThumbnail, RelativeLayout lytDetails, RelativeLayout rootLayout, ProgressBar prgLoading, TextView tvDuration, TextView tvName, TextView tvResolution)
    {
        super(bindingComponent, root, localFieldCount);
        this.cbxSelect = cbxSelect;
        this.contentScroll = contentScroll;
        this.ivThumbnail = ivThumbnail;
        this.lytDetails = lytDetails;
        this.rootLayout = rootLayout;
        this.prgLoading = prgLoading;
        this.tvDuration = tvDuration;
        this.tvName = tvName;
        this.tvResolution = tvResolution;
    }
}
