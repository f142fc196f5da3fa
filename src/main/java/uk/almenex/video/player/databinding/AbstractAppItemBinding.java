package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Exposes only the icon and the name. The root is held by the subclass instead.
 */
public abstract class AbstractAppItemBinding
        extends ViewDataBinding
{
    public final ImageView ivIcon;
    public final TextView tvAppName;

    protected AbstractAppItemBinding(Object paramObject, View paramView, int paramInt, ImageView paramImageView, TextView paramTextView)
    {
        super(paramObject, paramView, paramInt);
        this.ivIcon = paramImageView;
        this.tvAppName = paramTextView;
    }
}
