/*
 * Exposes the five views of a scrolling dialog as public final fields, so callers reach them
 * without a lookup. A subclass supplies the views through the protected constructor, which hands
 * the binding component, root view and local field count to ViewDataBinding before storing each
 * view once.
 */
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

    protected ScrollDialogBindingBase(Object bindingComponent, View root, int localFieldCount, Button btnOk, ImageView ivIcon, LinearLayout lytContent, LinearLayout rootLayout, TextView tvTitle)
    {
        super(bindingComponent, root, localFieldCount);
        this.btnOk = btnOk;
        this.ivIcon = ivIcon;
        this.lytContent = lytContent;
        this.rootLayout = rootLayout;
        this.tvTitle = tvTitle;
    }
}
