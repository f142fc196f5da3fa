package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Views of fragment_directories: the swipe container is the root and holds the list.
 */
public abstract class RefreshListBindingBase
        extends ViewDataBinding
{
    public final SwipeRefreshLayout containerSwipe;
    public final RecyclerView rvContent;

    protected RefreshListBindingBase(Object paramObject, View paramView, int paramInt, SwipeRefreshLayout paramSwipeRefreshLayout, RecyclerView paramRecyclerView)
    {
        super(paramObject, paramView, paramInt);
        this.containerSwipe = paramSwipeRefreshLayout;
        this.rvContent = paramRecyclerView;
    }
}
