/*
 * Shows the media library's items as a scrollable, selectable queue in a dialog sized relative to
 * the screen. Here the Builder returns the fragment from build(), and the caller opens it with
 * showQueue(). That call goes through the overridden show(), so a request made while the dialog is
 * already open is ignored. populate() fills a RecyclerView from MediaLibrary's items through
 * MediaQueueAdapter, whose taps reach MediaQueueItemListener; that class forwards the choice to
 * this fragment's listener and dismisses. onStart sizes the window, and onDismiss clears the shown
 * flag so the queue can be opened again.
 */
package uk.almenex.video.player.dialog;

import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.lang.ref.WeakReference;

import uk.almenex.video.player.R;
import uk.almenex.video.player.adapter.MediaQueueAdapter;
import uk.almenex.video.player.databinding.MediaListBindingBase;
import uk.almenex.video.player.model.MediaItem;
import uk.almenex.video.player.model.MediaLibrary;
import uk.almenex.video.player.util.DisplayUtils;
import uk.almenex.video.player.util.DrawableUtils;

public class MediaQueueDialogFragment extends DialogFragment {

    private boolean shown = false;

    private String title = "";
    private int iconResId;
    private int textColor;
    private int backgroundColor;
    /**
     * This is the adapter position scrolled to on open; it defaults to 0, the top of the list.
     */
    private int scrollPosition;
    private boolean translucent = false;
    private boolean cancelable = true;
    /**
     * The field is package-private so MediaQueueItemListener can call it, and onCreateView refuses
     * to build a view while it is null.
     */
    MediaQueueDialogListener listener;

    private MediaListBindingBase binding;
    private WeakReference<AppCompatActivity> activity;

    public interface MediaQueueDialogListener {
        void onQueueItemSelected(int position, MediaItem item);
        void onDismiss();
    }

    /**
     * The Builder has no setters for the icon, background colour or cancelable flag, so those stay
     * at 0 and true. Once a text colour is set the icon is hidden, and the background comes from
     * translucent or from the layout.
     */
    public static class Builder {

        private MediaQueueDialogFragment fragment;

        private Builder() { }

        public static Builder create(AppCompatActivity activity) {
            Builder builder = new Builder();
            builder.fragment = new MediaQueueDialogFragment();
            builder.fragment.activity = new WeakReference<>(activity);
            return builder;
        }

        public Builder setTextColor(int color) {
            fragment.textColor = color;
            return this;
        }

        public Builder setTitle(String title) {
            fragment.title = title;
            return this;
        }

        public Builder setScrollPosition(int position) {
            fragment.scrollPosition = position;
            return this;
        }

        public Builder setTranslucent(boolean translucent) {
            fragment.translucent = translucent;
            return this;
        }

        public Builder setListener(MediaQueueDialogListener listener) {
            fragment.listener = listener;
            return this;
        }

        public MediaQueueDialogFragment build() {
            return fragment;
        }

    }

    private void populate() {
        binding.tvTitle.setText(title);

        if (textColor != 0) {
            if (iconResId != 0) {
                binding.ivIcon.setImageDrawable(
                        DrawableUtils.tint(ContextCompat.getDrawable(activity.get(), iconResId), textColor));
            } else {
                binding.ivIcon.setVisibility(View.GONE);
            }
            binding.tvTitle.setTextColor(textColor);
        }

        if (backgroundColor != 0) {
            binding.rootLayout.setBackground(DrawableUtils.tint(getResources().getDrawable(R.drawable.bk_dialog), backgroundColor));
        } else if (translucent) {
            binding.rootLayout.setBackgroundResource(R.drawable.bk_translucent_outlined);
        }

        setCancelable(cancelable);

        // The adapter receives the list MediaLibrary returns at the moment the view is built.
        MediaQueueAdapter adapter = new MediaQueueAdapter(activity.get(), MediaLibrary.getInstance().getItems());
        adapter.setItemListener(new MediaQueueItemListener(this));

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity.get());
        binding.rvMedia.setLayoutManager(layoutManager);
        binding.rvMedia.setAdapter(adapter);
        // The list jumps to this position without animation, and the default 0 leaves it at the
        // top.
        binding.rvMedia.scrollToPosition(scrollPosition);
    }

    /**
     * This is true from a show() call until onDismiss, so callers can check it before reopening.
     */
    public boolean isShown() {
        return shown;
    }

    public void adjustWindowSize() {
        Window window = getDialog().getWindow();
        if (window != null) {
            int windowWidth, windowHeight;

            // Size the window relative to the screen, depending on orientation
            if (DisplayUtils.isPortrait(activity.get())) {
                windowWidth = (int)
                        (DisplayUtils.getScreenWidth(activity.get(), DisplayUtils.DisplayUnit.PIXEL) * 0.9);
                windowHeight = (int)
                        (DisplayUtils.getScreenHeight(activity.get(), DisplayUtils.DisplayUnit.PIXEL) * 0.5);
            } else {
                windowWidth = (int)
                        (DisplayUtils.getScreenWidth(activity.get(), DisplayUtils.DisplayUnit.PIXEL) * 0.55);
                windowHeight = (int)
                        (DisplayUtils.getScreenHeight(activity.get(), DisplayUtils.DisplayUnit.PIXEL) * 0.7);
            }

            // On a 1080×1920 portrait screen this gives 972×960 px, and on a 1920×1080 landscape
            // screen 1056×756 px, each product truncated by the int cast.
            window.setLayout(windowWidth, windowHeight);
        }
    }

    public void showQueue() {
        // The overridden show() is used here, so calling this while the dialog is open does
        // nothing.
        show(activity.get().getSupportFragmentManager(), "media_queue_dialog_fragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The framework recreates a shown dialog (after a configuration change the activity does
        // not handle) without its Builder, so activity and listener are null: it closes instead.
        if (listener == null) {
            dismiss();
            return null;
        }
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_media_queue, container, false);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        populate();
        return binding.getRoot();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the flag here lets the next showQueue() call open the dialog again.
        shown = false;
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, and the size is recomputed from the current
        // orientation each time the dialog starts.
        adjustWindowSize();
    }

    // Ignores further show requests until the dialog has been dismissed
    @Override
    public void show(FragmentManager manager, String tag) {
        // shown is set before super.show, which only commits a transaction, so a second call
        // arriving before the dialog appears is also ignored.
        if (shown) return;
        shown = true;
        super.show(manager, tag);
    }
}
