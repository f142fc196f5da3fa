package uk.almenex.video.player.browse;

import uk.almenex.video.player.dialog.DetailsDialogFragment;

/**
 * Neither confirming nor dismissing the details dialog triggers any action.
 */
class DetailsDialogListener implements DetailsDialogFragment.DetailsDialogListener {
  final ContentFragment owner;

  DetailsDialogListener(ContentFragment owner) {
    this.owner = owner;
  }

  @Override public void onPositiveClick() {
  }

  @Override public void onDismiss() {
  }
}
