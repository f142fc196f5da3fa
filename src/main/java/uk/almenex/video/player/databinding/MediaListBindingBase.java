package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of dialog_media_queue: the root, its heading and the queue list.
 */
public abstract class MediaListBindingBase
        extends ViewDataBinding
{
    public final ImageView ivIcon;
    public final LinearLayout rootLayout;
    public final RecyclerView rvMedia;
    public final TextView tvTitle;

    protected MediaListBindingBase(Object paramObject, View paramView, int paramInt, ImageView paramImageView, LinearLayout paramLinearLayout, RecyclerView paramRecyclerView, TextView paramTextView)
    {
        super(paramObject, paramView, paramInt);
        this.ivIcon = paramImageView;
        this.rootLayout = paramLinearLayout;
        this.rvMedia = paramRecyclerView;
        this.tvTitle = paramTextView;
    }
}
