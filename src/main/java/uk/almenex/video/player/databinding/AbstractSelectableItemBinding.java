package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one layout, set once by the subclass from the mapped view array.
 */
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
     * Parameters follow field order. The two RelativeLayouts and the three TextViews differ only
     * by position, so a reordering would not fail to compile.
     */
    protected AbstractSelectableItemBinding(Object paramObject, View paramView, int paramInt, AppCompatCheckBox paramAppCompatCheckBox, LinearLayout paramLinearLayout, ImageView paramImageView, RelativeLayout paramRelativeLayout1, RelativeLayout paramRelativeLayout2, ProgressBar paramProgressBar, TextView paramTextView1, TextView paramTextView2, TextView paramTextView3)
    {
        super(paramObject, paramView, paramInt);
        this.cbxSelect = paramAppCompatCheckBox;
        this.contentScroll = paramLinearLayout;
        this.ivThumbnail = paramImageView;
        this.lytDetails = paramRelativeLayout1;
        this.rootLayout = paramRelativeLayout2;
        this.prgLoading = paramProgressBar;
        this.tvDuration = paramTextView1;
        this.tvName = paramTextView2;
        this.tvResolution = paramTextView3;
    }
}
