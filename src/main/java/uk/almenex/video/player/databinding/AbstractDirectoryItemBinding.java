/*
 * Holds the seven views of the directory item layout as public final fields for callers to use;
 * DirectoryItemBinding locates the views and passes them in, and ViewDataBinding supplies rebind
 * scheduling.
 */
package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one layout, set once by the subclass from the mapped view array.
 */
public abstract class AbstractDirectoryItemBinding
        extends ViewDataBinding
{
    public final RelativeLayout contentScroll;
    public final ImageView ivThumbnail;
    /**
     * The root view of the layout, slot 0 in DirectoryItemBinding; contentScroll is a different
     * RelativeLayout.
     */
    public final RelativeLayout rootLayout;
    public final TextView tvCount;
    public final TextView tvName;
    public final TextView tvPath;
    public final TextView tvSize;

    /**
     * Parameters follow field order. The two RelativeLayouts and the four TextViews differ only by
     * position.
     */
    protected AbstractDirectoryItemBinding(Object bindingComponent, View root, int localFieldCount, RelativeLayout contentScroll, ImageView ivThumbnail, RelativeLayout rootLayout, TextView tvCount, TextView tvName, TextView tvPath, TextView tvSize)
    {
        // localFieldCount passes straight through; DirectoryItemBinding gives 0.
        super(bindingComponent, root, localFieldCount);
        this.contentScroll = contentScroll;
        this.ivThumbnail = ivThumbnail;
        this.rootLayout = rootLayout;
        this.tvCount = tvCount;
        this.tvName = tvName;
        this.tvPath = tvPath;
        this.tvSize = tvSize;
    }
}
