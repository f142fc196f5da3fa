/*
 * Builds the video player's on-screen controls as a view overlay that is laid over a container and
 * talks to the hosting PlayerActivity. Construction goes through Builder: attach() inflates the
 * layout, wires the button listeners, sizes the system-bar spacers and fades the bars in. While
 * the bars are visible, ControlsHandler repeats a progress refresh and queues an auto-hide, and
 * each button tap restarts the hide countdown. Touches on the overlay are sorted into a tap, a
 * double tap, a horizontal seek drag, a vertical volume or brightness drag, or a pinch zoom. The
 * lock state and the controlsVisible flag are shared by the listeners, the animations and the
 * touch code.
 */
package uk.almenex.video.player.customViews;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.PopupMenu;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.Locale;

import uk.almenex.video.player.Activities.PlayerActivity;
import uk.almenex.video.player.R;
import uk.almenex.video.player.callback.PlaybackControls;
import uk.almenex.video.player.callback.MenuItemListener;
import uk.almenex.video.player.databinding.PlayerControlsBinding;
import uk.almenex.video.player.model.AudioItem;
import uk.almenex.video.player.model.MediaItem;
import uk.almenex.video.player.prefs.LibraryPreferences;
import uk.almenex.video.player.prefs.PlayerPreferences;
import uk.almenex.video.player.util.AudioUtils;
import uk.almenex.video.player.util.BrightnessUtil;
import uk.almenex.video.player.util.DisplayUtils;
import uk.almenex.video.player.util.TimeUtils;
import uk.almenex.video.player.util.animation.ViewAnimator;

/**
 * The overlay also acts as its own pinch listener: the scale detector built in the constructor
 * reports to this object, and the pinch only updates zoomFactor, which the ZOOM branch of
 * onTouchEvent reads.
 */
public class PlayerControls extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Message codes that ControlsHandler switches on. Their values only need to differ from each
     * other.
     */
    static final int HIDE_TIMER = 2367;
    static final int PROGRESS_TIMER = 2356;
    private static final int MESSAGE_TIMER = 2565;

    /**
     * These three fields are package-visible so ControlsHandler and the seek bar handler can reach
     * them. binding and handler are null until init() runs.
     */
    PlayerControlsBinding binding;
    PlaybackControls controlListener;
    ControlsHandler handler;

    /**
     * Gesture chosen for the current touch sequence. It goes back to NONE on each ACTION_DOWN and
     * on the ACTION_UP that ends a gesture.
     */
    private enum TouchMode {
        NONE, SEEK, VOLUME, BRIGHTNESS, ZOOM
    }

    private enum Direction {
        RIGHT, LEFT, UP, DOWN
    }

    /**
     * Receives the clamped pinch zoom factor, from 0.25 to 5.0, while a two-finger gesture moves.
     */
    public interface ZoomListener {
        void onZoom(float zoom);
    }

    /**
     * Runs the delayed progress, hide and message-fade work on the thread that creates it. It
     * holds the controls weakly, so queued messages do not keep the view alive.
     */
    static class ControlsHandler extends Handler {

        private final WeakReference<PlayerControls> controls;

        ControlsHandler(PlayerControls controls) {
            this.controls = new WeakReference<>(controls);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the controls are collected, or while no control listener
            // is set, are dropped.
            final PlayerControls controls = this.controls.get();
            if (controls == null) return;
            final PlaybackControls listener = controls.controlListener;
            if (listener == null) return;

            switch (msg.what) {
                // Refreshes the seek bar and time labels, then schedules itself again 100 ms
                // later. This only happens while the bars are visible and the activity is playing,
                // so the loop stops by itself on pause or hide.
                case PROGRESS_TIMER:
                    controls.updateProgress();

                    if (controls.controlsVisible && this.controls.get().activityRef.get().isPlaying())
                        sendEmptyMessageDelayed(PROGRESS_TIMER, 100);

                    break;
                // Posted 6000 ms after the last interaction by resetHideTimer() and by the seek
                // end in onTouchEvent.
                case HIDE_TIMER:
                    controls.hideControls();
                    break;
                // Fades the info text to transparent after a 300 ms start delay. showMessage()
                // posts this 500 ms after setting the text.
                case MESSAGE_TIMER:
                    ViewAnimator.Builder messageAnimator = ViewAnimator.of(controls.binding.infoText).builder();
                    messageAnimator.setAlpha(0f);
                    messageAnimator.setStartDelay(300);
                    break;
            }
        }
    }


    /**
     * Touch coordinates. down* is where the finger landed, and last* is the reference point once a
     * gesture mode is chosen. -1 means not yet set.
     */
    private float downX = -1;
    private float downY = -1;
    private float lastX = -1;
    private float lastY = -1;

    /**
     * Set when a volume or brightness drag begins, so the move event that chose the mode does not
     * also change the level.
     */
    private boolean gestureActive = false;

    private TouchMode touchMode = TouchMode.NONE;
    /**
     * System touch slop in pixels. A seek step happens only when the finger moves farther than
     * this.
     */
    private int touchSlop;

    private ScaleGestureDetector scaleDetector;
    /**
     * Pinch zoom, kept in [0.25, 5.0] by onScale(). For example, 4.0 times a scale factor of 1.5
     * gives 6.0, which is clamped to 5.0.
     */
    private float zoomFactor = 1.0f;
    private float lastScale = 0;

    /**
     * Playback position in ms when the current seek drag began. seekBy() shows the offset from it.
     * ACTION_UP sets it back to -1.
     */
    private int seekStart = -1;
    private int startVolume;
    private int maxVolume;

    /**
     * Brightness at the start of a vertical drag, on the 0 to 100 scale used by
     * adjustBrightness().
     */
    private float startBrightness;
    private int maxBrightness;

    /**
     * Time of the first tap of a possible double tap. 0 means no tap is pending.
     */
    private long lastTapTime = 0;

    /**
     * Parent that showControls() adds this view to. While it is null, show and hide do nothing.
     */
    private ViewGroup container;

    private boolean fullscreen;
    /**
     * Set by hide() and unhide() and read through isHidden(). It only covers the skip buttons, not
     * the bar animations.
     */
    private boolean hidden;
    /**
     * True once seekBy() has paused playback for a drag. ACTION_UP reads it to decide whether to
     * resume.
     */
    private boolean seeking;
    /**
     * While locked, only the lock button stays usable, drag and pinch gestures are ignored, and
     * show and hide animate only the bottom bar.
     */
    private boolean locked;
    /**
     * Changes inside animation start listeners, so it becomes true or false when the bottom bar's
     * fade starts, not when show or hide is called.
     */
    private boolean controlsVisible;

    private MediaItem media;

    private MenuItemListener menuItemListener;
    private ZoomListener zoomListener;

    private LibraryPreferences libraryPrefs;
    private PlayerPreferences playbackPrefs;

    /**
     * Every playback query goes through this reference, so the activity must still exist whenever
     * a listener, touch or message runs.
     */
    WeakReference<PlayerActivity> activityRef;

    /**
     * Records whether the last pause came from the play button or a double tap. After a seek drag,
     * playback resumes only when this is false.
     */
    boolean pausedByUser;


    /**
     * Only the preferences and the scale detector are created here. The binding, the handler and
     * the volume limits wait for init(), so no other method works until init() has run.
     */
    public PlayerControls(PlayerActivity context) {
        super(context);
        activityRef = new WeakReference<>(context);
        libraryPrefs = new LibraryPreferences(context);
        playbackPrefs = new PlayerPreferences(context);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    /**
     * Puts the inflated layout into this view and sizes the spacer views that keep the controls
     * clear of the status bar and navigation bar.
     */
    private void layoutViews() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        // Clears earlier children so that calling this again does not stack a second copy of the
        // layout.
        removeAllViews();
        addView(binding.getRoot(), params);

        RelativeLayout.LayoutParams statusBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.getStatusBarHeight(activityRef.get()));
        statusBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        binding.topMarginView.setLayoutParams(statusBarParams);

        // Both navigation-bar spacers get the bar's height as their size. Only one stays visible:
        // the right one on non-phone layouts, the bottom one on phone layouts.
        // updateNavBarMargins() applies the same rule later.
        if (DisplayUtils.hasNavigationBar(activityRef.get())) {
            RelativeLayout.LayoutParams navBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtils.getNavigationBarHeight(activityRef.get()));
            navBarParams.addRule(RelativeLayout.BELOW, binding.controlsLayout.getId());
            binding.bottomMarginView.setLayoutParams(navBarParams);

            RelativeLayout.LayoutParams navRightBarParams = new RelativeLayout.LayoutParams(DisplayUtils.getNavigationBarHeight(activityRef.get()),
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            navRightBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            binding.rightMarginView.setLayoutParams(navRightBarParams);

            if (!DisplayUtils.isPhoneLayout(activityRef.get())) {
                binding.bottomMarginView.setVisibility(View.GONE);
            } else {
                binding.rightMarginView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removing the pending hide first means only one hide is ever queued. Each call pushes
     * auto-hide back to 6000 ms from now.
     */
    void resetHideTimer() {
        handler.removeMessages(HIDE_TIMER);
        handler.sendEmptyMessageDelayed(HIDE_TIMER, 6000);
    }

    /**
     * Fades both bars in if they are hidden, or just makes sure the progress loop runs if they are
     * already shown. In both cases it refreshes the play icon and progress, restarts the hide
     * timer and reapplies immersive mode.
     */
    private void showControls() {

        if (!controlsVisible) {
            if (container == null) return;
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            // The view adds itself to the container only when the container has exactly two
            // children.
            if (container.getChildCount() == 2) container.addView(this, params);

            // The animation is built in a pre-draw callback, so it runs after layout. The bottom
            // bar's fade is chained to the top bar's fade.
            ViewAnimator.of(binding.topLayout).whenPreDraw(viewAnimator -> {
                ViewAnimator.Builder topAnimator = viewAnimator.builder();
                topAnimator.setAlphas(0f, 1f);
                topAnimator.setStartDelay(300);

                ViewAnimator.Builder bottomAnimator = topAnimator.chainView(binding.bottomLayout);
                bottomAnimator.setAlphas(0f, 1f);
                bottomAnimator.setStartDelay(300);

                // The visible flag and the first progress tick are set when the fade starts, so
                // the handler loop sees controlsVisible as true.
                bottomAnimator.setStartListener(() -> {
                    controlsVisible = true;
                    handler.sendEmptyMessage(PROGRESS_TIMER);

                    // A locked overlay shows only the bottom bar, which holds the lock button. The
                    // top bar stays gone.
                    if (locked) {
                        binding.bottomLayout.setVisibility(VISIBLE);
                    } else {
                        binding.topLayout.setVisibility(VISIBLE);
                        binding.bottomLayout.setVisibility(VISIBLE);
                    }
                });
            });

            ViewAnimator.of(binding.rightMarginView).whenPreDraw(viewAnimator -> {
                ViewAnimator.Builder marginAnimator = viewAnimator.builder();
                marginAnimator.setAlphas(0f, 1f);
                marginAnimator.setStartDelay(300);
            });

        } else {
            // Avoids starting a second progress loop when one is already scheduled.
            if (!handler.hasMessages(PROGRESS_TIMER)) {
                handler.sendEmptyMessage(PROGRESS_TIMER);
            }
        }

        // The play/pause icon shows the action a tap would perform: pause while playing, play
        // otherwise.
        if (activityRef.get().isPlaying()) {
            binding.playPauseButton.setImageResource(R.drawable.ic_pause);
        } else {
            binding.playPauseButton.setImageResource(R.drawable.ic_play_wh);
        }

        updateProgress();
        resetHideTimer();
        DisplayUtils.setImmersiveMode(activityRef.get());
    }

    /**
     * Wires every button. Almost all of them restart the hide timer first, so using a control
     * keeps the bars on screen.
     */
    public void bindListeners() {
        binding.topLayout.setOnClickListener(v -> {
            resetHideTimer();
        });

        binding.backButton.setOnClickListener(view -> {
            activityRef.get().onBackPressed();
        });

        // Opens the overflow menu with its check marks set from the saved preferences. The
        // auto-hide is cancelled while the menu is open and restarted when it closes.
        binding.menuButton.setOnClickListener(v -> {
            handler.removeMessages(HIDE_TIMER);
            Context wrapper = new ContextThemeWrapper(getContext(), R.style.PopupMenuStyle);
            PopupMenu popup = new PopupMenu(wrapper, v);
            popup.inflate(R.menu.menu_player);

            if (playbackPrefs.isBackgroundMode()) popup.getMenu().findItem(R.id.action_background_play).setChecked(true);

            // Repeat mode values map to items as follows: 0 shuffle, 1 play single, 2 loop single,
            // 3 play all, 4 loop all. Any other value leaves all of them unchecked.
            switch (playbackPrefs.getRepeatMode()) {
                case 0:
                    popup.getMenu().findItem(R.id.action_shuffle).setChecked(true);
                    break;
                case 1:
                    popup.getMenu().findItem(R.id.action_play_single).setChecked(true);
                    break;
                case 3:
                    popup.getMenu().findItem(R.id.action_play_all).setChecked(true);
                    break;
                case 2:
                    popup.getMenu().findItem(R.id.action_loop_single).setChecked(true);
                    break;
                case 4:
                    popup.getMenu().findItem(R.id.action_loop_all).setChecked(true);
                    break;
                default:
                    break;
            }

            popup.show();
            // Every chosen item id goes to the menu item listener. Returning false leaves the item
            // unconsumed here.
            popup.setOnMenuItemClickListener(item -> {
                    // Delete and details start hiding the bars before the listener handles the
                    // item.
                    if(item.getItemId() == R.id.action_delete || item.getItemId() == R.id.action_details){
                        hideControls();
                    }
                    if (menuItemListener != null)
                    menuItemListener.onMenuItemSelected(item.getItemId());
                    return false;
                });
            popup.setOnDismissListener(menu -> {
                resetHideTimer();
            });
        });

        binding.bottomLayout.setOnClickListener(v -> {
            resetHideTimer();
        });

        // Toggles the lock. Locking hides the top bar and makes the other bottom controls
        // INVISIBLE, so the lock button keeps its place. Unlocking restores them and the bottom
        // bar's gradient.
        binding.lockButton.setOnClickListener(v -> {
                resetHideTimer();
                if (locked) {
                    locked = false;
                    binding.topLayout.setVisibility(VISIBLE);
                    binding.videoProgressLayout.setVisibility(VISIBLE);
                    binding.previousButton.setVisibility(VISIBLE);
                    binding.playPauseButton.setVisibility(VISIBLE);
                    binding.nextButton.setVisibility(VISIBLE);
                    binding.mediaQueueButton.setVisibility(VISIBLE);
                    binding.backgroundButton.setVisibility(VISIBLE);
                    binding.nightModeButton.setVisibility(VISIBLE);
                    binding.resizeButton.setVisibility(VISIBLE);

                    // The skip-back and skip-forward buttons are shown or hidden only when not in
                    // portrait. In portrait their visibility is left as it is.
                    if (!DisplayUtils.isPortrait(getContext())) {
                        binding.backwardButton.setVisibility(VISIBLE);
                        binding.forwardButton.setVisibility(VISIBLE);
                    }

                    binding.bottomLayout.setBackgroundResource(R.drawable.shadow_gradient_90);
                    binding.lockButton.setImageResource(R.drawable.ic_unlock);

                    // The unlocked icon gets 18 dp of padding and the locked icon 9 dp.
                    int padding = (int) DisplayUtils.dpToPx(activityRef.get(), 18);
                    binding.lockButton.setPadding(padding, padding, padding, padding);

                } else {
                    locked = true;
                    binding.topLayout.setVisibility(GONE);
                    binding.videoProgressLayout.setVisibility(INVISIBLE);
                    binding.previousButton.setVisibility(INVISIBLE);
                    binding.playPauseButton.setVisibility(INVISIBLE);
                    binding.nextButton.setVisibility(INVISIBLE);
                    binding.mediaQueueButton.setVisibility(INVISIBLE);
                    binding.backgroundButton.setVisibility(INVISIBLE);
                    binding.nightModeButton.setVisibility(INVISIBLE);
                    binding.resizeButton.setVisibility(INVISIBLE);

                    if (!DisplayUtils.isPortrait(getContext())) {
                        binding.backwardButton.setVisibility(INVISIBLE);
                        binding.forwardButton.setVisibility(INVISIBLE);
                    }

                    binding.bottomLayout.setBackgroundColor(0);
                    binding.lockButton.setImageResource(R.drawable.ic_lock);

                    int padding = (int) DisplayUtils.dpToPx(activityRef.get(), 9);
                    binding.lockButton.setPadding(padding, padding, padding, padding);
                }
        });

        binding.previousButton.setOnClickListener(v -> {
            resetHideTimer();
            if (controlListener != null) controlListener.playPrevious();
        });

        binding.nextButton.setOnClickListener(v -> {
            resetHideTimer();
            if (controlListener != null) controlListener.playNext();
        });

        binding.backwardButton.setOnClickListener(v -> {
            resetHideTimer();
            if (controlListener != null) controlListener.skipBack();
        });

        binding.forwardButton.setOnClickListener(v -> {
            resetHideTimer();
            if (controlListener != null) controlListener.fastForward();
        });

        // Updates the icon right away, then asks the activity to pause or resume. pausedByUser
        // records the choice for the seek-end logic.
        binding.playPauseButton.setOnClickListener(v -> {
            resetHideTimer();

            if (activityRef.get().isPlaying()) {
                binding.playPauseButton.setImageResource(R.drawable.ic_play_wh);
                pausedByUser = true;
                activityRef.get().pausePlayback(true);
            } else {
                binding.playPauseButton.setImageResource(R.drawable.ic_pause);
                pausedByUser = false;
                activityRef.get().playOrResume();
            }
        });

        // The icon is chosen after toggleRotation(), so it reflects the saved value as it stands
        // after the toggle: 0 auto, 1 portrait, 2 landscape.
        binding.orientationButton.setOnClickListener(v -> {
            resetHideTimer();
            if (controlListener != null) controlListener.toggleRotation();

            switch (playbackPrefs.getScreenRotation()) {
                case 2:
                    binding.orientationButton.setImageResource(R.drawable.ic_landscape);
                    break;
                case 1:
                    binding.orientationButton.setImageResource(R.drawable.ic_portrait);
                    break;
                case 0:
                    binding.orientationButton.setImageResource(R.drawable.ic_auto_rotate);
                    break;
            }
        });

        // The icon is read from the preference after the toggle, so it matches the new
        // background-play state.
        binding.backgroundButton.setOnClickListener(v -> {
            resetHideTimer();
            if (controlListener != null) controlListener.toggleBackgroundPlay();

            if (playbackPrefs.isBackgroundMode()) {
                binding.backgroundButton.setImageResource(R.drawable.ic_background_selected);
            } else {
                binding.backgroundButton.setImageResource(R.drawable.ic_background);
            }
        });

        // The icon is set from the state before the toggle, so it ends up showing the state after
        // it. Muted shows ic_mute, the same as refreshIcons().
        binding.muteButton.setOnClickListener(v -> {
            resetHideTimer();

            if (playbackPrefs.isMuteVolume()) {
                binding.muteButton.setImageResource(R.drawable.ic_unmute);
                activityRef.get().toggleMuteVolume();
            } else {
                binding.muteButton.setImageResource(R.drawable.ic_mute);
                activityRef.get().toggleMuteVolume();
            }
        });

        binding.shareButton.setOnClickListener(v -> {
            resetHideTimer();
            if (controlListener != null) controlListener.share();
        });

        // updateNightMode() runs after the listener so the icon and overlay match the toggled
        // preference.
        binding.nightModeButton.setOnClickListener(v -> {
            resetHideTimer();
            if (controlListener != null) controlListener.toggleNightMode();
            updateNightMode();
        });

        // The icon follows the resize mode after the toggle: 0 fit, 1 crop, 2 stretch, 3 the 100
        // icon.
        binding.resizeButton.setOnClickListener(v -> {
            resetHideTimer();
            if (controlListener != null) controlListener.toggleResize();

            switch (playbackPrefs.getScreenResize()) {
                case 1:
                    binding.resizeButton.setImageResource(R.drawable.ic_crop);
                    break;
                case 0:
                    binding.resizeButton.setImageResource(R.drawable.ic_fit);
                    break;
                case 3:
                    binding.resizeButton.setImageResource(R.drawable.ic_100);
                    break;
                case 2:
                    binding.resizeButton.setImageResource(R.drawable.ic_stretch);
                    break;
            }
        });

        // The queue button hides the bars instead of resetting the timer, because the queue takes
        // over the screen.
        binding.mediaQueueButton.setOnClickListener(v -> {
            hideControls();
            if (controlListener != null) controlListener.showMediaQueue();
        });

        // Tapping the duration label calls rewind() on the listener.
        binding.endTimeText.setOnClickListener(v -> {
            resetHideTimer();
            if (controlListener != null) controlListener.rewind();
        });

        binding.seekBar.setOnSeekBarChangeListener(new SeekHandler(this));
    }

    /**
     * Collects media and listeners before attach(). attach() is the only step here that inflates
     * views, so the setters must be called first.
     */
    public static class Builder {
        private PlayerControls controls;

        public static Builder create(PlayerActivity context) {
            Builder builder = new Builder();
            builder.controls = new PlayerControls(context);
            return builder;
        }

        public Builder setMediaItem(MediaItem media) {
            controls.media = media;
            return this;
        }

        public Builder setFullscreen(boolean fullscreen) {
            controls.fullscreen = fullscreen;
            return this;
        }

        public Builder setZoomListener(ZoomListener listener) {
            controls.zoomListener = listener;
            return this;
        }

        public Builder setMenuItemListener(MenuItemListener listener) {
            controls.menuItemListener = listener;
            return this;
        }

        public Builder setControlListener(PlaybackControls listener) {
            controls.controlListener = listener;
            return this;
        }

        /**
         * The order matters. init() reads media and creates the binding. layoutViews() needs the
         * binding. showControls() returns early unless container is already set.
         */
        public PlayerControls attach(ViewGroup container) {
            controls.init();
            controls.container = container;
            controls.layoutViews();
            controls.showControls();

            return controls;
        }
    }

    /**
     * Must be called before any other method.
     * Called automatically when using the builder attach method.
     */
    public void init() {

        // Inflated without a parent. layoutViews() adds the root to this view later.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_video_controller, null, false);

        // These read the preferences and media into the freshly bound views, so media must be set
        // before init().
        refreshIcons();
        setTitle();
        bindListeners();

        // The handler is created after the listeners are bound. That works because the listeners
        // only touch it when they fire.
        handler = new ControlsHandler(this);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        maxVolume = AudioUtils.getMaxVolume(getContext());

        // Starts with the brightness stored in the media details when it is 0 or more. Otherwise
        // it uses 50 on the same scale.
        if (media.getDetails() != null && media.getDetails().getBrightness() >= 0)
            BrightnessUtil.setBrightness((Activity) getContext(), media.getDetails().getBrightness());
        else
            BrightnessUtil.setBrightness((Activity) getContext(), 50f);
    }

    /**
     * Syncs every toggle icon with the saved preferences.
     */
    public void refreshIcons() {

        switch (playbackPrefs.getScreenRotation()) {
            case 2:
                binding.orientationButton.setImageResource(R.drawable.ic_landscape);
                break;
            case 1:
                binding.orientationButton.setImageResource(R.drawable.ic_portrait);
                break;
            case 0:
                binding.orientationButton.setImageResource(R.drawable.ic_auto_rotate);
                break;
        }

        switch (playbackPrefs.getScreenResize()) {
            case 1:
                binding.resizeButton.setImageResource(R.drawable.ic_crop);
                break;
            case 0:
                binding.resizeButton.setImageResource(R.drawable.ic_fit);
                break;
            case 3:
                binding.resizeButton.setImageResource(R.drawable.ic_100);
                break;
            case 2:
                binding.resizeButton.setImageResource(R.drawable.ic_stretch);
                break;
        }

        switch (playbackPrefs.getScreenRotation()) {
            case 2:
                binding.orientationButton.setImageResource(R.drawable.ic_landscape);
                break;
            case 1:
                binding.orientationButton.setImageResource(R.drawable.ic_portrait);
                break;
            case 0:
                binding.orientationButton.setImageResource(R.drawable.ic_auto_rotate);
                break;
        }

        if (playbackPrefs.isBackgroundMode()) {
            binding.backgroundButton.setImageResource(R.drawable.ic_background_selected);
        } else {
            binding.backgroundButton.setImageResource(R.drawable.ic_background);
        }


        if (playbackPrefs.isMuteVolume()) {
            binding.muteButton.setImageResource(R.drawable.ic_mute);
        } else {
            binding.muteButton.setImageResource(R.drawable.ic_unmute);
        }

        updateNightMode();
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    /**
     * Multiplies the running zoom by this event's scale factor and clamps it. For example, 1.0 ×
     * 1.2 gives 1.2, and 0.3 × 0.5 gives 0.15, which becomes 0.25.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float diff = detector.getScaleFactor();

        if (lastScale != 0 && Math.signum(diff) != Math.signum(lastScale)) {
            lastScale = 0;
            return true;
        }

        lastScale = diff;

        zoomFactor *= detector.getScaleFactor();
        zoomFactor = Math.max(0.25f, Math.min(zoomFactor, 5.0f));

        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * The first move past 100 px picks a mode for the whole touch sequence. Horizontal movement
     * means seek, vertical movement means volume or brightness, and a second finger means zoom.
     * Touches that never pick a mode count as taps.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Every event goes to the scale detector first, so it sees both fingers even when the
        // switch below ignores the event.
        scaleDetector.onTouchEvent(event);
        // Masking drops the pointer index bits, so a second finger's down event matches
        // ACTION_POINTER_DOWN.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_UP:
                // Example: a tap at 0 ms and a tap at 300 ms toggle playback, and the runnable at
                // 510 ms finds lastTapTime at 0 and does nothing. A lone tap toggles the bars at
                // 510 ms. A second tap at 505 ms falls outside the window and toggles the bars at
                // once.
                if (touchMode == TouchMode.NONE) {
                    // a single tap toggles the controls, a second tap within 500 ms toggles playback
                    if (lastTapTime == 0) {
                        lastTapTime = System.currentTimeMillis();
                        new Handler().postDelayed(() -> {
                            if (lastTapTime != 0) {
                                lastTapTime = 0;
                                toggleControls();
                            }
                        }, 510);
                    } else {
                        if (System.currentTimeMillis() - lastTapTime <= 500) {
                            lastTapTime = 0;

                            if (activityRef.get().isPlaying()) {
                                binding.playPauseButton.setImageResource(R.drawable.ic_play_wh);
                                pausedByUser = true;
                                activityRef.get().pausePlayback(true);
                            } else {
                                binding.playPauseButton.setImageResource(R.drawable.ic_pause);
                                pausedByUser = false;
                                activityRef.get().playOrResume();
                            }

                        } else {
                            lastTapTime = 0;
                            toggleControls();
                        }
                    }
                } else {
                    touchMode = TouchMode.NONE;
                }

                // Clears the per-gesture start values and hides the volume/brightness panel,
                // whatever the gesture was.
                seekStart = -1;
                startVolume = -1;
                startBrightness = -1;
                binding.volumeBrightnessLayout.setVisibility(GONE);

                // After a seek, playback resumes only when pausedByUser is false. The progress loop
                // restarts only if the bars are visible, and a hide is queued only if none is
                // pending.
                if (seeking) {
                    seeking = false;
                    if (!pausedByUser) activityRef.get().playOrResume();
                    if (controlsVisible) {
                        handler.sendEmptyMessage(PROGRESS_TIMER);
                        if (!handler.hasMessages(HIDE_TIMER))
                            handler.sendEmptyMessageDelayed(HIDE_TIMER, 6000);
                    }
                }

                break;

            case MotionEvent.ACTION_MOVE:
                // While locked, drags are not handled. Returning false for the move ends this
                // view's part in it.
                if (locked) return false;

                // Until a mode is chosen, movement is measured from the down point. After that it
                // is measured from lastX/lastY.
                float xDiff = touchMode == TouchMode.NONE ? event.getX() - downX : event.getX() - lastX;
                float yDiff = touchMode == TouchMode.NONE ? event.getY() - downY : event.getY() - lastY;

                // Horizontal movement is checked first, so a diagonal drag past 100 px on both
                // axes becomes a seek.
                if (touchMode == TouchMode.NONE && Math.abs(xDiff) > 100) {
                    touchMode = TouchMode.SEEK;
                    lastX = event.getX();
                    lastY = event.getY();
                    seekStart = (int) activityRef.get().getPosition();

                    // Stops auto-hide and progress refresh during the drag. ACTION_UP restarts
                    // them.
                    if (controlsVisible) {
                        handler.removeMessages(HIDE_TIMER);
                        handler.removeMessages(PROGRESS_TIMER);
                    }
                } else if (touchMode == TouchMode.NONE && Math.abs(yDiff) > 100) {
                    binding.volumeBrightnessLayout.setVisibility(VISIBLE);
                    lastX = event.getX();
                    lastY = event.getY();

                    gestureActive = true;
                    // The side of the screen picks the mode. The right half, by raw screen X,
                    // adjusts volume and the left half adjusts brightness.
                    if (event.getRawX() >= DisplayUtils.getScreenWidth(getContext(), DisplayUtils.DisplayUnit.PIXEL) / 2f) {
                        touchMode = TouchMode.VOLUME;
                        binding.volumeBrightnessIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_volume));
                        binding.brightnessProgressLayout.setVisibility(INVISIBLE);
                        binding.volumeProgressLayout.setVisibility(VISIBLE);
                        startVolume = AudioUtils.getVolume(getContext());

                    } else if (event.getRawX() < DisplayUtils.getScreenWidth(getContext(), DisplayUtils.DisplayUnit.PIXEL) / 2f) {
                        touchMode = TouchMode.BRIGHTNESS;
                        binding.volumeBrightnessIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_brightness));
                        binding.volumeProgressLayout.setVisibility(INVISIBLE);
                        binding.brightnessProgressLayout.setVisibility(VISIBLE);
                        // The window brightness is read as a fraction and scaled to 0 to 100. If
                        // it reads 0 or less, startBrightness keeps its previous value.
                        maxBrightness = 100;
                        float brightness = BrightnessUtil.getBrightness((Activity) getContext());
                        if (brightness > 0) startBrightness = brightness * 100;
                    }

                }

                // Each step seeks by the movement past lastX, then moves lastX back by half the
                // slop. Example with a slop of 16: from lastX 200, a move to 230 seeks 30 px and
                // sets lastX to 222, so a move to 240 (18 px) seeks again.
                if (touchMode == TouchMode.SEEK) {
                    if (xDiff > touchSlop) {
                        seekBy(xDiff, Direction.RIGHT);
                        lastX = event.getX() - touchSlop / 2f;
                    } else if (xDiff < -touchSlop) {
                        seekBy(-xDiff, Direction.LEFT);
                        lastX = event.getX() + touchSlop / 2f;
                    }
                } else if (touchMode == TouchMode.VOLUME || touchMode == TouchMode.BRIGHTNESS) {
                    // lastY stays fixed after the mode is chosen, so yDiff is the total drag from
                    // that point and the level is recomputed from the start value each time.
                    if (gestureActive) {
                        gestureActive = false;
                        return true;
                    }
                    if (touchMode == TouchMode.VOLUME) {
                        // Screen Y grows downward, so a negative yDiff means the finger moved up.
                        if (yDiff < 0) {
                            adjustVolume(-yDiff, Direction.UP);
                        } else {
                            adjustVolume(yDiff, Direction.DOWN);
                        }
                    } else {
                        if (yDiff < 0) {
                            adjustBrightness(-yDiff, Direction.UP);
                        } else {
                            adjustBrightness(yDiff, Direction.DOWN);
                        }
                    }
                } else if (touchMode == TouchMode.ZOOM) {
                    if (zoomFactor < 0.25f) return true;
                    if (zoomListener != null && media instanceof AudioItem) {
                        zoomListener.onZoom(zoomFactor);
                        showMessage((int) (zoomFactor * 100) + " %");
                    }
                }

                break;
            case MotionEvent.ACTION_DOWN:
                // performClick() is called on each down so the click contract of a custom touch
                // view holds.
                performClick();
                downX = event.getX();
                downY = event.getY();
                touchMode = TouchMode.NONE;
                break;

            // A second finger switches to zoom only if no drag mode was chosen yet.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (locked) return false;
                if (touchMode == TouchMode.NONE) {
                    touchMode = TouchMode.ZOOM;
                }
                break;

        }
        // Returning true keeps this view receiving the rest of the touch sequence.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setTitle() {
        binding.titleText.setText(media.getDisplayName());
    }

    /**
     * Fades both bars out, then sets them GONE when the animation ends. The progress loop stops at
     * fade start through controlsVisible, and the activity returns to a fullscreen layout.
     */
    private void hideControls() {
        if (container != null) {
            ViewAnimator.Builder topAnimator = ViewAnimator.of(binding.topLayout).builder();
            topAnimator.setAlphas(1f, 0f);
            topAnimator.setStartDelay(300);

            ViewAnimator.Builder bottomAnimator = topAnimator.chainView(binding.bottomLayout);
            bottomAnimator.setAlphas(1f, 0f);
            bottomAnimator.setStartDelay(300);

            bottomAnimator.setStartListener(() -> {
                controlsVisible = false;
                        handler.removeMessages(PROGRESS_TIMER);
            });

            // When locked, the top bar is already GONE, so only the bottom bar needs hiding.
            bottomAnimator.setEndListener(() -> {
                if (locked) {
                    binding.bottomLayout.setVisibility(GONE);
                } else {
                    binding.topLayout.setVisibility(GONE);
                    binding.bottomLayout.setVisibility(GONE);
                }
            });

            ViewAnimator.of(binding.rightMarginView).whenPreDraw(viewAnimator -> {
                ViewAnimator.Builder marginAnimator = viewAnimator.builder();
                marginAnimator.setAlphas(1f, 0f);
                marginAnimator.setStartDelay(300);

            });
            DisplayUtils.setFullscreenLayout(activityRef.get());
        }
    }

    /**
     * Night mode is drawn as a colored view over the video, switched between the A100 black color
     * and transparent.
     */
    public void updateNightMode() {
        if (playbackPrefs.isNightMode()) {
            binding.nightModeButton.setImageResource(R.drawable.ic_night_mode_selected);
            binding.nightModeView.setBackgroundColor(getResources().getColor(R.color.colorBlackA100));
        } else {
            binding.nightModeButton.setImageResource(R.drawable.ic_night_mode);
            binding.nightModeView.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
        }
    }

    /**
     * The seek bar is driven in thousandths of the duration. Position 30000 of 120000 ms gives
     * 250, and a 40 % buffer gives 400. The multiplication is done in long so large positions do
     * not overflow.
     */
    public void updateProgress() {

        long position = activityRef.get().getPosition();
        long duration = activityRef.get().getDuration();

        // With no known duration, the seek bar position is left unchanged.
        if (duration > 0) {
            binding.seekBar.setProgress((int) (1000L * position / duration));
        }

        int percent = activityRef.get().getBufferPercent();
        binding.seekBar.setSecondaryProgress(percent * 10);
        binding.endTimeText.setText(TimeUtils.formatDuration(duration));

        // After playback completes, the current time shows zero instead of the last position.
        if (activityRef.get().isPlaybackCompleted()) {
            binding.currentTimeText.setText(TimeUtils.formatDuration(0));
        } else {
            binding.currentTimeText.setText(TimeUtils.formatDuration(position));
        }
    }

    /**
     * Switches the controls to a new item: it rewinds through the listener, resets the title and
     * seek bar, and shows the bars. init() must have run.
     */
    public void setMedia(MediaItem media) {
        this.media = media;
        if (controlListener != null) controlListener.seekTo(0);
        binding.titleText.setText(media.getDisplayName());
        binding.seekBar.setProgress(0);
        showControls();
    }

    /**
     * The Start Over action seeks to 0 through controlListener.
     */
    public void showResumeSnackbar() {
        Snackbar snackbar = Snackbar.make(binding.coordinatorLayout, "Resuming from where it stopped.", Snackbar.LENGTH_LONG)
                .setAction("Start Over", view -> controlListener.seekTo(0));

        snackbar.show();
    }

    /**
     * Each call makes the text fully opaque and replaces any pending fade, so the text fades 500
     * ms after the latest message.
     */
    public void showMessage(String message) {
        binding.infoText.setAlpha(1);
        binding.infoText.setText(message);
        handler.removeMessages(MESSAGE_TIMER);
        if (!handler.hasMessages(MESSAGE_TIMER)) handler.sendEmptyMessageDelayed(MESSAGE_TIMER, 500);
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Brings the skip buttons back only when unlocked, since a locked overlay keeps them hidden.
     */
    public void unhide() {
        hidden = false;
        if (!locked) {
            binding.backwardButton.setVisibility(VISIBLE);
            binding.forwardButton.setVisibility(VISIBLE);
        }

        updateNavBarMargins();
    }

    public void hide() {
        hidden = true;
        binding.backwardButton.setVisibility(GONE);
        binding.forwardButton.setVisibility(GONE);
        updateNavBarMargins();
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Reapplies the spacer rule from layoutViews(): a right margin on non-phone layouts, a bottom
     * margin on phone layouts. Nothing changes without a navigation bar.
     */
    public void updateNavBarMargins() {
        if (DisplayUtils.hasNavigationBar(activityRef.get())) {
            if (!DisplayUtils.isPhoneLayout(activityRef.get())) {
                binding.bottomMarginView.setVisibility(GONE);
                binding.rightMarginView.setVisibility(VISIBLE);
            } else {
                binding.bottomMarginView.setVisibility(VISIBLE);
                binding.rightMarginView.setVisibility(GONE);
            }
        }
    }

    public void toggleControls() {
        if (!controlsVisible) {
            showControls();
        } else {
            hideControls();
        }
    }


    /**
     * Converts drag pixels into a position. If getDuration() is at most 60 000 ms, a full-width
     * drag covers the whole duration; otherwise it covers 80 000 ms. On
     * a 1080 px screen, a 270 px drag moves 20 000. The result is clamped to [0, duration], and
     * the message shows the offset from seekStart.
     */
    private void seekBy(float diff, Direction direction) {
        PlayerActivity activity = activityRef.get();
        // Playback is paused on every step. seeking tells ACTION_UP to resume afterwards unless
        // the user had paused.
        activity.pausePlayback(false);
        seeking = true;
        float length;
        if (activity.getDuration() <= 60000) {
            length = (activity.getDuration() * diff / DisplayUtils.getScreenWidth(getContext(), DisplayUtils.DisplayUnit.PIXEL));
        } else {
            length = (80f * 1000 * diff / DisplayUtils.getScreenWidth(getContext(), DisplayUtils.DisplayUnit.PIXEL));
        }

        if (direction == Direction.LEFT) {
            length *= -1;
        }
        // The step is added to the current position, not to seekStart, because each call only gets
        // the movement since the last step.
        length += activity.getPosition();
        if (length < 0) {
            length = 0;
        } else if (length > activity.getDuration()) {
            length = activity.getDuration();
        }

        if (controlListener != null) controlListener.seekTo((int) length);
        updateProgress();

        // Example: a drag started at 10000 ms that reaches 35000 ms shows +25 s, followed by the
        // new position and the duration.
        int diffMillis = (int) (length - seekStart);

        showMessage((diffMillis < 0 ? "-" : "+") + TimeUtils.formatDuration(Math.abs(diffMillis)) +
                "\n" + TimeUtils.formatDuration((long) length) +
                " / " + TimeUtils.formatDuration(activity.getDuration()));
    }

    /**
     * A drag over half the screen height spans the whole volume range. Example with maxVolume 15
     * and height 1920: a 320 px drag up gives 15 × 320 / 960 = 5, so a start of 7 becomes 12.
     */
    private void adjustVolume(float diff, Direction direction) {
        float length = (maxVolume * diff / (DisplayUtils.getScreenHeight(getContext(), DisplayUtils.DisplayUnit.PIXEL) / 2f));
        if (direction == Direction.DOWN) {
            length *= -1;
        }

        int volume = startVolume + (int) length;
        if (volume < 0) {
            volume = 0;
        } else if (volume > maxVolume) {
            volume = maxVolume;
        }

        AudioUtils.setVolume(getContext(), volume);

        // Integer division truncates, so 12 of 15 shows 80 %.
        int percentage = (volume * 100 / maxVolume);
        binding.volumeProgressBar.setProgress(percentage);

        binding.percentageText.setText(String.format(Locale.ENGLISH, "%3d %%", percentage));
    }

    /**
     * A drag over half the screen height spans 0 to 100. Example with height 1920: 480 px up adds
     * 50, so a start of 30 becomes 80. The result is clamped to [0, 100].
     */
    private void adjustBrightness(float diff, Direction direction) {
        float length = (maxBrightness * diff / (DisplayUtils.getScreenHeight(getContext(), DisplayUtils.DisplayUnit.PIXEL) / 2f));
        if (direction == Direction.DOWN) {
            length *= -1;
        }

        int brightness = (int) (startBrightness + length);
        if (brightness < 0) {
            brightness = 0;
        } else if (brightness > maxBrightness) {
            brightness = maxBrightness;
        }

        // The same 0 to 100 value goes to the window, the progress bar and the percentage label.
        BrightnessUtil.setBrightness((Activity) getContext(), brightness);
        binding.brightnessProgressBar.setProgress(brightness);
        binding.percentageText.setText(String.format(Locale.ENGLISH, "%3d %%", brightness));
    }

}
