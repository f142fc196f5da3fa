/*
 * Shows a dialog with a title, a list of label/value rows and a single OK button. create() builds
 * the fragment, keeps the activity through a weak reference and starts an empty row list. Each
 * addRow call immediately builds a horizontal LinearLayout holding two TextViews, using that
 * activity as context. When the view is created, populate() applies the title, colours and
 * background, then appends the rows to rootLayout in the order they were added. OK reports
 * onPositiveClick and dismisses, and onDismiss notifies the listener.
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import uk.almenex.video.player.R;
import uk.almenex.video.player.databinding.ScrollDialogBindingBase;
import uk.almenex.video.player.util.DrawableUtils;

public class DetailsDialogFragment extends DialogFragment {

    private boolean shown = false;

    private String title = "";
    private int iconResId;
    /**
     * Colour and icon fields treat 0 as "not set", and populate() leaves the layout's value in
     * place for any that are 0.
     */
    private int textColor;
    private int backgroundColor;
    private boolean translucent = false;
    private boolean cancelable = true;
    private DetailsDialogListener listener;
    /**
     * The row views are created by the Builder, not in onCreateView, so they exist only on the
     * instance the Builder made.
     */
    private List<LinearLayout> rows;

    private ScrollDialogBindingBase binding;
    private WeakReference<AppCompatActivity> activity;

    public interface DetailsDialogListener {
        void onPositiveClick();
        void onDismiss();
    }

    public static class Builder {

        private DetailsDialogFragment fragment;

        private Builder() { }

        public static Builder create(AppCompatActivity activity) {
            Builder builder = new Builder();
            builder.fragment = new DetailsDialogFragment();
            builder.fragment.activity = new WeakReference<>(activity);
            builder.fragment.rows = new ArrayList<>();
            return builder;
        }

        public Builder setBackgroundColor(int color) {
            fragment.backgroundColor = color;
            return this;
        }

        public Builder setTextColor(int color) {
            fragment.textColor = color;
            return this;
        }

        public Builder setTranslucent(boolean translucent) {
            fragment.translucent = translucent;
            return this;
        }

        public Builder setTitle(String title) {
            fragment.title = title;
            return this;
        }

        public Builder setIconResId(int resId) {
            fragment.iconResId = resId;
            return this;
        }

        /**
         * Row text takes fragment.textColor as it stands when addRow runs. setTextColor must
         * therefore come before addRow for rows to use it; a later call only recolours the title
         * and button.
         */
        public Builder addRow(String title, String value) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            LinearLayout layout = new LinearLayout(fragment.activity.get());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            // Both TextViews have width 0, so the weights divide the whole row: 0.7 of 3 for the
            // title and 2.3 of 3 for the value. For example, a 300 px row gives 70 px to the title
            // and 230 px to the value.
            layout.setWeightSum(3f);
            layout.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT
            );
            titleLayoutParams.weight = 0.7f;

            TextView tvTitle = new TextView(fragment.activity.get());
            tvTitle.setText(title);
            // Sizes in sp follow the user's font-size setting as well as screen density.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tvTitle.setTextColor(fragment.textColor);

            layout.addView(tvTitle, titleLayoutParams);

            LinearLayout.LayoutParams valueLayoutParams = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT
            );
            valueLayoutParams.weight = 2.3f;

            TextView tvValue = new TextView(fragment.activity.get());
            tvValue.setText(value);
            tvValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tvValue.setTextColor(fragment.textColor);

            layout.addView(tvValue, valueLayoutParams);

            fragment.rows.add(layout);

            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            fragment.cancelable = cancelable;
            return this;
        }

        public Builder setListener(DetailsDialogListener listener) {
            fragment.listener = listener;
            return this;
        }

        public void show() {
            // commit() only schedules the add, and the view and rows are attached when the
            // fragment manager executes it.
            FragmentTransaction fragmentTransaction = fragment.activity.get().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(fragment, "alert_dialog_fragment");
            fragmentTransaction.commit();
        }
    }

    private void populate() {
        binding.tvTitle.setText(title);

        if (textColor != 0) {
            // With a text colour but no icon resource, the icon is hidden. With no text colour,
            // the icon stays as the layout sets it.
            if (iconResId != 0) {
                binding.ivIcon.setImageDrawable(
                        DrawableUtils.tint(ContextCompat.getDrawable(activity.get(), iconResId), textColor));
            } else {
                binding.ivIcon.setVisibility(View.GONE);
            }
            binding.tvTitle.setTextColor(textColor);
            binding.btnOk.setTextColor(textColor);
        }

        // backgroundColor takes precedence over translucent, and translucent applies only while
        // backgroundColor is 0.
        if (backgroundColor != 0) {
            binding.lytContent.setBackground(DrawableUtils.tint(getResources().getDrawable(R.drawable.bk_dialog), backgroundColor));
        } else if (translucent) {
            binding.lytContent.setBackgroundResource(R.drawable.bk_translucent_outlined);
        }

        // Rows are appended after the children rootLayout already has in the layout, in addRow
        // order.
        for (int i = 0; i < rows.size(); i++) {
            binding.rootLayout.addView(rows.get(i));
        }

        setCancelable(cancelable);
    }

    public void setupListeners() {
        // The listener gets onPositiveClick first, and dismiss() then leads to onDismiss, so it
        // hears both.
        binding.btnOk.setOnClickListener((view) -> {
            if (listener != null) {
                listener.onPositiveClick();
            }
            dismiss();
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window feature is requested here because features must be requested before the
        // dialog receives its content view. Removing the title area leaves only the inflated
        // layout visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_details, container, false);
        Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent window lets lytContent's background show without the default dialog
            // frame behind it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setupListeners();
        // A dialog the system recreated has lost the Builder's rows, so it closes instead.
        if (rows == null) dismiss();
        else populate();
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
        // super.onDismiss runs before the listener is told.
        if (listener != null) {
            listener.onDismiss();
        }
    }

}
