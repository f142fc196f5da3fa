/*
 * Details-dialog listener for PlayerActivity whose positive-click and dismiss handlers are both
 * empty, so closing the dialog causes no further action.
 */
package uk.almenex.video.player.Activities;

import uk.almenex.video.player.dialog.DetailsDialogFragment;

class PlayerDismissListener implements DetailsDialogFragment.DetailsDialogListener
{
    final PlayerActivity activity;

    PlayerDismissListener(final PlayerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick()
    {

    }

    @Override
    public void onDismiss()
    {

    }
}
