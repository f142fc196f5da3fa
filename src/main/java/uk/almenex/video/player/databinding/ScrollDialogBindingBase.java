package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of dialog_details: lytContent is the root, rootLayout the scrolled column the detail rows
 * are appended to.
 */
public abstract class ScrollDialogBindingBase
        extends ViewDataBinding
{
    public final Button btnOk;
    public final ImageView ivIcon;
    public final LinearLayout lytContent;
    public final LinearLayout rootLayout;
    public final TextView tvTitle;

    protected ScrollDialogBindingBase(Object paramObject, View paramView, int paramInt, Button paramButton, ImageView paramImageView, LinearLayout paramLinearLayout1, LinearLayout paramLinearLayout2, TextView paramTextView)
    {
        super(paramObject, paramView, paramInt);
        this.btnOk = paramButton;
        this.ivIcon = paramImageView;
        this.lytContent = paramLinearLayout1;
        this.rootLayout = paramLinearLayout2;
        this.tvTitle = paramTextView;
    }
}
