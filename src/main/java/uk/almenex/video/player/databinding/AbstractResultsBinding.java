/*
 * Base binding that exposes six views of its layout as public final fields: the root
 * RelativeLayout, a RecyclerView, a second RelativeLayout, an ImageView and two TextViews. The
 * fields are assigned once in the constructor, so the view references stay fixed for the binding's
 * life. The subclass resolves them from the inflated layout and passes them in.
 */
package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class AbstractResultsBinding
        extends ViewDataBinding
{
    public final ImageView ivNoResults;
    public final RelativeLayout lytNoResultsFound;
    public final RelativeLayout rootLayout;
    public final RecyclerView rvContent;
    public final TextView tvInfoLong;
    public final TextView tvInfoShort;

    protected AbstractResultsBinding(Object bindingComponent, View root, int localFieldCount, ImageView ivNoResults, RelativeLayout lytNoResultsFound, RelativeLayout rootLayout, RecyclerView rvContent, TextView tvInfoLong, TextView tvInfoShort)
    {
        super(bindingComponent, root, localFieldCount);
        this.ivNoResults = ivNoResults;
        this.lytNoResultsFound = lytNoResultsFound;
        this.rootLayout = rootLayout;
        this.rvContent = rvContent;
        this.tvInfoLong = tvInfoLong;
        this.tvInfoShort = tvInfoShort;
    }
}
