/*
 * Holds the swipe container and its list as public final fields, set once by RefreshListBinding's
 * constructor.
 */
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
    /**
     * Slot 0, the layout's root view.
     */
    public final SwipeRefreshLayout containerSwipe;
    public final RecyclerView rvContent;

    protected RefreshListBindingBase(Object bindingComponent, View root, int localFieldCount, SwipeRefreshLayout containerSwipe, RecyclerView rvContent)
    {
        // localFieldCount passes straight through; RefreshListBinding gives 0.
        super(bindingComponent, root, localFieldCount);
        this.containerSwipe = containerSwipe;
        this.rvContent = rvContent;
    }
}
