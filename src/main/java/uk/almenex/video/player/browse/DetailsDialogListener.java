/*
 * Gives the details dialog empty callbacks, so confirming or dismissing it only closes the dialog.
 */
package uk.almenex.video.player.browse;

import android.support.v4.app.Fragment;

import uk.almenex.video.player.dialog.DetailsDialogFragment;

class DetailsDialogListener implements DetailsDialogFragment.DetailsDialogListener {
  final Fragment owner;

  DetailsDialogListener(Fragment owner) {
    this.owner = owner;
  }

  @Override public void onPositiveClick() {
  }

  @Override public void onDismiss() {
  }
}
