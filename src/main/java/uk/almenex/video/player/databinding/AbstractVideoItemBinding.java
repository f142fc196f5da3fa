package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one layout, set once by the subclass from the mapped view array.
 */
public abstract class AbstractVideoItemBinding
        extends ViewDataBinding
{
    public final RelativeLayout contentScroll;
    public final ImageView ivThumbnail;
    public final RelativeLayout rootLayout;
    public final ProgressBar prgLoading;
    public final TextView tvDuration;
    public final TextView tvName;
    public final TextView tvResolution;
    public final TextView tvSize;

    /**
     * Parameters follow field order. The two RelativeLayouts and the four TextViews differ only by
     * position.
     */
    protected AbstractVideoItemBinding(Object paramObject, View paramView, int paramInt, RelativeLayout paramRelativeLayout1, ImageView paramImageView, RelativeLayout paramRelativeLayout2, ProgressBar paramProgressBar, TextView paramTextView1, TextView paramTextView2, TextView paramTextView3, TextView paramTextView4)
    {
        super(paramObject, paramView, paramInt);
        this.contentScroll = paramRelativeLayout1;
        this.ivThumbnail = paramImageView;
        this.rootLayout = paramRelativeLayout2;
        this.prgLoading = paramProgressBar;
        this.tvDuration = paramTextView1;
        this.tvName = paramTextView2;
        this.tvResolution = paramTextView3;
        this.tvSize = paramTextView4;
    }
}
