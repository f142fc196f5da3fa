package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one layout, set once by the subclass from the mapped view array.
 */
public abstract class AbstractResultsBinding
        extends ViewDataBinding
{
    public final ImageView ivNoResults;
    public final RelativeLayout lytNoResultsFound;
    public final RelativeLayout rootLayout;
    public final RecyclerView rvContent;
    public final TextView tvInfoLong;
    public final TextView tvInfoShort;

    /**
     * Parameters follow field order. The two RelativeLayouts and the two TextViews differ only by
     * position.
     */
    protected AbstractResultsBinding(Object paramObject, View paramView, int paramInt, ImageView paramImageView, RelativeLayout paramRelativeLayout1, RelativeLayout paramRelativeLayout2, RecyclerView paramRecyclerView, TextView paramTextView1, TextView paramTextView2)
    {
        super(paramObject, paramView, paramInt);
        this.ivNoResults = paramImageView;
        this.lytNoResultsFound = paramRelativeLayout1;
        this.rootLayout = paramRelativeLayout2;
        this.rvContent = paramRecyclerView;
        this.tvInfoLong = paramTextView1;
        this.tvInfoShort = paramTextView2;
    }
}
