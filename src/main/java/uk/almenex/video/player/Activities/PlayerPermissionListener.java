/*
 * Relays the buttons of an alert dialog to a pending Dexter permission request: confirming lets
 * the request go on, while declining or dismissing cancels it.
 */
package uk.almenex.video.player.Activities;

import com.karumi.dexter.PermissionToken;

import uk.almenex.video.player.dialog.AlertDialogFragment;

class PlayerPermissionListener implements AlertDialogFragment.AlertDialogListener {
    final PlayerActivity activity;
    final PermissionToken token;

    PlayerPermissionListener(PlayerActivity playerActivity, PermissionToken permissionToken) {
        this.activity = playerActivity;
        this.token = permissionToken;
    }

    @Override
    public void onPositiveClick() {
        this.token.continuePermissionRequest();
    }

    @Override
    public void onNegativeClick() {
        // Declining also finishes the player activity; a plain dismiss leaves it open.
        this.token.cancelPermissionRequest();
        this.activity.finish();
    }

    @Override
    public void onDismiss() {
        this.token.cancelPermissionRequest();
    }
}
