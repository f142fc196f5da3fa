/*
 * Alert dialog listener that, when confirmed, opens the system screen where the user can let this
 * app modify system settings; the other two callbacks do nothing.
 */
package uk.almenex.video.player.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import uk.almenex.video.player.dialog.AlertDialogFragment;
import uk.almenex.video.player.util.DeviceUtil;

class SettingsPermissionListener implements AlertDialogFragment.AlertDialogListener {
    final Activity activity;

    SettingsPermissionListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick() {
        // Nothing happens unless DeviceUtil reports support; request code 200 lets the activity
        // match the reply in onActivityResult.
        if (DeviceUtil.supportsWriteSettings()) {
            Intent settingsIntent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + this.activity.getPackageName()));
            this.activity.startActivityForResult(settingsIntent, 200);
        }
    }

    @Override
    public void onNegativeClick() {
    }

    @Override
    public void onDismiss() {
    }
}
