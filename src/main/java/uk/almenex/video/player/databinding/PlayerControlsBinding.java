/*
 * Holds final references to the thirty-nine views of the player controls layout that its subclass
 * maps: fifteen ImageButtons, a SeekBar, two VerticalProgressBars from the project's custom views,
 * five TextViews, an ImageView, four plain Views and eleven layout containers. Each is set once in
 * the constructor and none is reassigned. The constructor takes them by position, so its parameter
 * order and the argument order in the subclass's super call have to stay matched.
 */
package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import uk.almenex.video.player.customViews.VerticalProgressBar;

public abstract class PlayerControlsBinding extends ViewDataBinding {
  public final ImageButton backButton;

  /**
   * Mapped from ibn_background (slot 23), unlike backwardButton, which comes from ibn_backward
   * (slot 32).
   */
  public final ImageButton backgroundButton;

  public final ImageButton backwardButton;

  public final ImageButton forwardButton;

  public final ImageButton lockButton;

  public final ImageButton mediaQueueButton;

  public final ImageButton menuButton;

  public final ImageButton muteButton;

  public final ImageButton nextButton;

  /**
   * The ImageButton ibn_night_mode (slot 24); nightModeView is a separate plain View, v_night_mode
   * in slot 1.
   */
  public final ImageButton nightModeButton;

  public final ImageButton orientationButton;

  public final ImageButton playPauseButton;

  public final ImageButton previousButton;

  public final ImageButton resizeButton;

  public final ImageButton shareButton;

  public final ImageView volumeBrightnessIcon;

  public final RelativeLayout bottomLayout;

  /**
   * Comes from lyt_controller (slot 3), whereas controlsLayout comes from lyt_controls (slot 29).
   */
  public final RelativeLayout controllerLayout;

  public final LinearLayout controlsLayout;

  public final CoordinatorLayout coordinatorLayout;

  /**
   * The inflated root itself (slot 0); the subclass clears its plain tag and attaches itself to
   * it.
   */
  public final RelativeLayout rootLayout;

  /**
   * The FrameLayout lyt_prg_brightness (slot 17); the bar prg_brightness is brightnessProgressBar
   * (slot 18). volumeProgressLayout and volumeProgressBar pair up the same way, from slots 15 and
   * 16.
   */
  public final FrameLayout brightnessProgressLayout;

  public final FrameLayout volumeProgressLayout;

  public final RelativeLayout topLayout;

  /**
   * Comes from lyt_top_content (slot 6) rather than lyt_top, which is topLayout (slot 4); the
   * title TextView is titleText, tv_title in slot 12.
   */
  public final RelativeLayout titleLayout;

  public final LinearLayout videoProgressLayout;

  public final RelativeLayout volumeBrightnessLayout;

  public final VerticalProgressBar brightnessProgressBar;

  public final VerticalProgressBar volumeProgressBar;

  /**
   * seek_bar in slot 27; currentTimeText comes from slot 26 and endTimeText from slot 28.
   */
  public final SeekBar seekBar;

  public final TextView currentTimeText;

  public final TextView endTimeText;

  public final TextView infoText;

  public final TextView percentageText;

  public final TextView titleText;

  /**
   * The four plain Views come from v_bottom_margin (38), v_night_mode (1), v_right_margin (2) and
   * v_top_margin (5).
   */
  public final View bottomMarginView;

  public final View nightModeView;

  public final View rightMarginView;

  public final View topMarginView;

  /**
   * Fifteen parameters share the type ImageButton and five share TextView, so swapping two of them
   * in a super call would still compile yet bind each field to the wrong view.
   */
  protected PlayerControlsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backButton, ImageButton backgroundButton, ImageButton backwardButton,
      ImageButton forwardButton, ImageButton lockButton, ImageButton mediaQueueButton,
      ImageButton menuButton, ImageButton muteButton, ImageButton nextButton,
      ImageButton nightModeButton, ImageButton orientationButton, ImageButton playPauseButton,
      ImageButton previousButton, ImageButton resizeButton, ImageButton shareButton,
      ImageView volumeBrightnessIcon, RelativeLayout bottomLayout, RelativeLayout controllerLayout,
      LinearLayout controlsLayout, CoordinatorLayout coordinatorLayout, RelativeLayout rootLayout,
      FrameLayout brightnessProgressLayout, FrameLayout volumeProgressLayout,
      RelativeLayout topLayout, RelativeLayout titleLayout, LinearLayout videoProgressLayout,
      RelativeLayout volumeBrightnessLayout, VerticalProgressBar brightnessProgressBar,
      VerticalProgressBar volumeProgressBar, SeekBar seekBar, TextView currentTimeText,
      TextView endTimeText, TextView infoText, TextView percentageText, TextView titleText,
      View bottomMarginView, View nightModeView, View rightMarginView, View topMarginView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.backgroundButton = backgroundButton;
    this.backwardButton = backwardButton;
    this.forwardButton = forwardButton;
    this.lockButton = lockButton;
    this.mediaQueueButton = mediaQueueButton;
    this.menuButton = menuButton;
    this.muteButton = muteButton;
    this.nextButton = nextButton;
    this.nightModeButton = nightModeButton;
    this.orientationButton = orientationButton;
    this.playPauseButton = playPauseButton;
    this.previousButton = previousButton;
    this.resizeButton = resizeButton;
    this.shareButton = shareButton;
    this.volumeBrightnessIcon = volumeBrightnessIcon;
    this.bottomLayout = bottomLayout;
    this.controllerLayout = controllerLayout;
    this.controlsLayout = controlsLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.rootLayout = rootLayout;
    this.brightnessProgressLayout = brightnessProgressLayout;
    this.volumeProgressLayout = volumeProgressLayout;
    this.topLayout = topLayout;
    this.titleLayout = titleLayout;
    this.videoProgressLayout = videoProgressLayout;
    this.volumeBrightnessLayout = volumeBrightnessLayout;
    this.brightnessProgressBar = brightnessProgressBar;
    this.volumeProgressBar = volumeProgressBar;
    this.seekBar = seekBar;
    this.currentTimeText = currentTimeText;
    this.endTimeText = endTimeText;
    this.infoText = infoText;
    this.percentageText = percentageText;
    this.titleText = titleText;
    this.bottomMarginView = bottomMarginView;
    this.nightModeView = nightModeView;
    this.rightMarginView = rightMarginView;
    this.topMarginView = topMarginView;
  }
}
