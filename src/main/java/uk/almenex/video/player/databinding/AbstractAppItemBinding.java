/*
 * Base binding that holds the two views of its layout, an ImageView and a TextView, as public
 * final fields, set once by the subclass constructor from the views it finds in the inflated
 * layout.
 */
package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class AbstractAppItemBinding
        extends ViewDataBinding
{
    public final ImageView ivIcon;
    public final TextView tvAppName;

    protected AbstractAppItemBinding(Object bindingComponent, View root, int localFieldCount, ImageView ivIcon, TextView tvAppName)
    {
        super(bindingComponent, root, localFieldCount);
        this.ivIcon = ivIcon;
        this.tvAppName = tvAppName;
    }
}
