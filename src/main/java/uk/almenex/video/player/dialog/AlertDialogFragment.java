/*
 * Shows an alert dialog whose title, message, icon, colours and buttons are stored on a new
 * fragment by a Builder and applied once its layout is inflated. Builder.create must come first,
 * because it creates the fragment and keeps the activity through a weak reference. show() then
 * adds the fragment in a transaction. In onCreateView the click handlers are wired and populate()
 * copies the stored settings onto the binding. Each button reports to the optional listener and
 * then dismisses, and a dismissal by button or by cancel ends in onDismiss, which notifies the
 * listener.
 */
package uk.almenex.video.player.dialog;

import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.lang.ref.WeakReference;

import uk.almenex.video.player.R;
import uk.almenex.video.player.databinding.DialogActionsBinding;
import uk.almenex.video.player.util.DrawableUtils;

public class AlertDialogFragment extends DialogFragment {

    private boolean shown = false;

    /**
     * Title and message default to empty strings, so a dialog built without those setters shows
     * empty text.
     */
    private String title = "";
    private String message = "";
    /**
     * These ints use 0 to mean "not set": populate() skips any colour left at 0 and keeps the
     * layout's own value.
     */
    private int iconResId;
    private int textColor;
    private int backgroundColor;
    private boolean translucent = false;
    private boolean hideSecondButton = false;
    private boolean cancelable = true;
    private AlertDialogListener listener;

    private DialogActionsBinding binding;
    private WeakReference<AppCompatActivity> activity;

    public interface AlertDialogListener {
        void onPositiveClick();
        void onNegativeClick();
        void onDismiss();
    }

    public static class Builder {

        private AlertDialogFragment fragment;

        private Builder() { }

        public static Builder create(AppCompatActivity activity) {
            Builder builder = new Builder();
            builder.fragment = new AlertDialogFragment();
            builder.fragment.activity = new WeakReference<>(activity);
            return builder;
        }

        public Builder setTitle(String title) {
            fragment.title = title;
            return this;
        }

        public Builder setTextColor(int color) {
            fragment.textColor = color;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            fragment.backgroundColor = color;
            return this;
        }

        public Builder setTranslucent(boolean translucent) {
            fragment.translucent = translucent;
            return this;
        }

        public Builder setHideSecondButton(boolean hide) {
            fragment.hideSecondButton = hide;
            return this;
        }

        public Builder setMessage(String message) {
            fragment.message = message;
            return this;
        }

        public Builder setIconResId(int resId) {
            fragment.iconResId = resId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            fragment.cancelable = cancelable;
            return this;
        }

        public Builder setListener(AlertDialogListener listener) {
            fragment.listener = listener;
            return this;
        }

        public void show() {
            // commit() only schedules the add, so onCreateView and populate() run later, when the
            // fragment manager executes the transaction.
            FragmentTransaction fragmentTransaction = fragment.activity.get().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(fragment, "alert_dialog_fragment");
            fragmentTransaction.commit();
        }
    }

    private void populate() {
        binding.headingText.setText(title);
        binding.messageText.setText(message);

        // The icon depends on textColor. With a text colour but no icon resource, the icon view is
        // hidden. With no text colour, the icon is left as the layout defines it, even if
        // iconResId was set.
        if (textColor != 0) {
            if (iconResId != 0) {
                binding.iconView.setImageDrawable(
                        DrawableUtils.tint(ContextCompat.getDrawable(activity.get(), iconResId), textColor));
            } else {
                binding.iconView.setVisibility(View.GONE);
            }
            binding.headingText.setTextColor(textColor);
            binding.messageText.setTextColor(textColor);
            binding.secondaryButton.setTextColor(textColor);
            binding.primaryButton.setTextColor(textColor);
        }

        // backgroundColor tints the bk_dialog drawable and takes precedence, so translucent only
        // takes effect while backgroundColor is 0.
        if (backgroundColor != 0) {
            binding.containerLayout.setBackground(DrawableUtils.tint(getResources().getDrawable(R.drawable.bk_dialog), backgroundColor));
        } else if (translucent) {
            binding.containerLayout.setBackgroundResource(R.drawable.bk_translucent_outlined);
        }

        // Hiding the second button hides primaryButton, the one that reports onNegativeClick, so
        // only secondaryButton remains.
        if (hideSecondButton) {
            binding.primaryButton.setVisibility(View.GONE);
        }

        // This sets whether the dialog can be cancelled, for example with the back key. A cancel
        // triggers neither click callback and reaches the listener only through onDismiss.
        setCancelable(cancelable);
    }

    public void setupListeners() {
        // secondaryButton reports onPositiveClick and primaryButton onNegativeClick; the listener
        // is optional and runs before dismiss().
        binding.secondaryButton.setOnClickListener((view) -> {
            if (listener != null) {
                listener.onPositiveClick();
            }
            // dismiss() leads to onDismiss, so after a click the listener gets its click callback
            // first and onDismiss second.
            dismiss();
        });
        binding.primaryButton.setOnClickListener((view) -> {
            if (listener != null) {
                listener.onNegativeClick();
            }
            dismiss();
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_alert, container, false);
        Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent window background leaves the container's own background as the only
            // visible one, without the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setupListeners();
        populate();
        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        shown = false;
        super.onDismiss(dialog);
        // super.onDismiss runs first, so DialogFragment handles its own removal before the
        // listener is told.
        if (listener != null) {
            listener.onDismiss();
        }
    }

}
