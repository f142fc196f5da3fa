package uk.almenex.video.player.Activities;

import com.karumi.dexter.PermissionToken;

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
        // Refusal cancels the request; Dexter then reports the denial to onPermissionsChecked,
        // which shows the permission error.
        token.cancelPermissionRequest();
    }

    @Override
    public void onDismiss()
    {
        // Dismissing also cancels the request; once a button has resolved the token this does nothing.
        token.cancelPermissionRequest();
    }
}
