/*
 * Holds final references to seven views of a dialog layout: two Buttons, an ImageView, two
 * TextViews, a RelativeLayout and a LinearLayout, each assigned once in the constructor in the
 * order its parameters are declared. Both Buttons share a type, and so do both TextViews, so a
 * subclass that swaps two of them in its super call would still compile but bind each field to the
 * wrong view.
 */
package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class DialogActionsBinding extends ViewDataBinding {
  public final Button primaryButton;

  public final Button secondaryButton;

  public final ImageView iconView;

  public final RelativeLayout containerLayout;

  public final LinearLayout buttonBarLayout;

  public final TextView messageText;

  public final TextView headingText;

  protected DialogActionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button primaryButton, Button secondaryButton, ImageView iconView,
      RelativeLayout containerLayout, LinearLayout buttonBarLayout, TextView messageText,
      TextView headingText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.iconView = iconView;
    this.containerLayout = containerLayout;
    this.buttonBarLayout = buttonBarLayout;
    this.messageText = messageText;
    this.headingText = headingText;
  }
}
