/*
 * Holds the four views as public final fields set once by the subclass constructor; the mapping of
 * views and the rebind scheduling come from MediaListBinding and ViewDataBinding.
 */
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
    /**
     * The layout's root view, slot 0 in MediaListBinding.
     */
    public final LinearLayout rootLayout;
    public final RecyclerView rvMedia;
    public final TextView tvTitle;

    protected MediaListBindingBase(Object bindingComponent, View root, int localFieldCount, ImageView ivIcon, LinearLayout rootLayout, RecyclerView rvMedia, TextView tvTitle)
    {
        // localFieldCount passes straight through; MediaListBinding gives 0.
        super(bindingComponent, root, localFieldCount);
        this.ivIcon = ivIcon;
        this.rootLayout = rootLayout;
        this.rvMedia = rvMedia;
        this.tvTitle = tvTitle;
    }
}
