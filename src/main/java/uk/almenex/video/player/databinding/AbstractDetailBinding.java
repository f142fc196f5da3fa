package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one layout, set once by the subclass from the mapped view array.
 */
public abstract class AbstractDetailBinding
        extends ViewDataBinding
{
    public final RelativeLayout contentScroll;
    public final ImageView ivThumbnail;
    public final RelativeLayout rootLayout;
    public final TextView tvCount;
    public final TextView tvName;
    public final TextView tvPath;
    public final TextView tvSize;

    /**
     * Parameters follow field order. The two RelativeLayouts and the four TextViews differ only by
     * position.
     */
    protected AbstractDetailBinding(Object paramObject, View paramView, int paramInt, RelativeLayout paramRelativeLayout1, ImageView paramImageView, RelativeLayout paramRelativeLayout2, TextView paramTextView1, TextView paramTextView2, TextView paramTextView3, TextView paramTextView4)
    {
        super(paramObject, paramView, paramInt);
        this.contentScroll = paramRelativeLayout1;
        this.ivThumbnail = paramImageView;
        this.rootLayout = paramRelativeLayout2;
        this.tvCount = paramTextView1;
        this.tvName = paramTextView2;
        this.tvPath = paramTextView3;
        this.tvSize = paramTextView4;
    }
}
