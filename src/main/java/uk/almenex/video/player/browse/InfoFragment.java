/*
 * Shows a message screen: an icon chosen by a type code, a heading and a longer text, all passed
 * as newInstance arguments and read back in onCreate. Unless the type is 3, the icon zooms in and
 * out without end, because each animation's listener starts the other animation when it ends. Type
 * 4 swaps the icon for a button that asks the activity for storage permissions.
 */
package uk.almenex.video.player.browse;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.lang.ref.WeakReference;

import uk.almenex.video.player.Activities.MainActivity;
import uk.almenex.video.player.R;
import uk.almenex.video.player.databinding.AbstractPermissionBinding;
import uk.almenex.video.player.util.DrawableUtils;

public class InfoFragment extends Fragment {

    private WeakReference<MainActivity> activity;

    private int type;

    private String heading;
    private String message;

    AbstractPermissionBinding binding;

    Animation zoomInAnimation;
    Animation zoomOutAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the type stays 0, which sets no icon but still animates, and both
        // texts stay null and are shown empty.
        Bundle args = getArguments();

        if (args != null) {
            type = args.getInt("type");
            heading = args.getString("info_message");
            message = args.getString("info_slide_show");
        }

        this.activity = new WeakReference<>((MainActivity) getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_info, container, false);

        zoomInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);
        zoomOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out);

        // type 3 shows neither an icon nor the animation
        switch (type) {
            case 1:
                binding.ivInfo.setImageResource(R.drawable.ic_error);
                break;
            // no content found
            case 2:
                binding.ivInfo.setImageDrawable(DrawableUtils.tint(activity.get().getResources().getDrawable(R.drawable.ic_not_found), activity.get().getThemedContentColor()));
                break;
            // show the permission button instead of the icon
            case 4:
                // The icon becomes invisible, but since the type is not 3 its animation still
                // starts below.
                binding.ivInfo.setVisibility(View.INVISIBLE);
                binding.btnAskPermission.setVisibility(View.VISIBLE);
                bindActivityClick();
                break;
            default:

        }

        if (type != 3) {
            binding.ivInfo.startAnimation(zoomInAnimation);
            // The zoom-in listener starts zoom-out and the zoom-out listener starts zoom-in, so
            // the two alternate until the view goes away; each listener class is named for the
            // opposite of the animation it is attached to.
            setAnimationListeners();
        }

        binding.tvInfoShort.setText(heading == null ? "" : heading);
        binding.tvInfoLong.setText(message == null ? "" : message);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static InfoFragment newInstance(int infoType, String heading, String message) {

        final InfoFragment fragment = new InfoFragment();

        Bundle args = new Bundle();
        args.putInt("type", infoType);
        // The heading is stored under "info_message" and the message under "info_slide_show";
        // onCreate reads the same keys.
        args.putString("info_message", heading);
        args.putString("info_slide_show", message);
        fragment.setArguments(args);

        return fragment;
    }

    private void bindActivityClick() {
        binding.btnAskPermission.setOnClickListener(view -> activity.get().requestStoragePermissions());
    }

    private void setAnimationListeners() {
        zoomInAnimation.setAnimationListener(new ZoomOutAnimationListener(this));
        zoomOutAnimation.setAnimationListener(new ZoomInAnimationListener(this));
    }
}
