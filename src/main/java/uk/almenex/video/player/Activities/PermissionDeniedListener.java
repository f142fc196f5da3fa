/*
 * Holds the activity the dialog was shown over and acts on it from every callback, either starting
 * another screen or finishing it.
 */
package uk.almenex.video.player.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import uk.almenex.video.player.dialog.AlertDialogFragment;

/**
 * For storage permission denied for good: positive opens the app's settings screen, negative
 * or dismiss (which also follows either button) closes the activity.
 */
class PermissionDeniedListener implements AlertDialogFragment.AlertDialogListener {
    final Activity activity;

    PermissionDeniedListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick() {
        // The package scheme URI carrying this app's own package name makes the system open this
        // app's details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    @Override
    public void onNegativeClick() {
        activity.finish();
    }

    @Override
    public void onDismiss() {
        activity.finish();
    }
}
