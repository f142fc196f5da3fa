package uk.almenex.video.player.Activities;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.karumi.dexter.PermissionToken;

import uk.almenex.video.player.R;
import uk.almenex.video.player.browse.InfoFragment;
import uk.almenex.video.player.dialog.AlertDialogFragment;

class MainPermissionListener implements AlertDialogFragment.AlertDialogListener
{
    final MainActivity activity;
    final PermissionToken token;

    MainPermissionListener(final MainActivity activity, final PermissionToken token)
    {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void onPositiveClick()
    {
        token.continuePermissionRequest();
    }

    @Override
    public void onNegativeClick()
    {
        // Refusal cancels the request, hides the loading view and puts an InfoFragment with the
        // permission error text into lyt_fragment under the tag "info_fragment".
        token.cancelPermissionRequest();

        activity.binding.appBar.content.progressBar.setVisibility(View.GONE);
        FragmentTransaction transaction = activity.fragmentManager.beginTransaction();
        transaction.addToBackStack("info_fragment");
        transaction.replace(R.id.lyt_fragment, InfoFragment.newInstance(4,
                activity.getString(R.string.heading_permission_error), activity.getString(R.string.message_permission_error)), "info_fragment");
        transaction.commit();
    }

    @Override
    public void onDismiss()
    {
        // Dismissing also cancels the request but shows no error page.
        token.cancelPermissionRequest();
    }
}
