/*
 * Turns the confirmed selection of a MediaListFragment's action mode into media ids, starts
 * MediaListFragment.DeleteMediaTask with them and ends the action mode; cancel and dismiss leave
 * the selection and the action mode in place.
 */
package uk.almenex.video.player.browse;

import android.view.ActionMode;

import java.util.ArrayList;
import java.util.List;

import uk.almenex.video.player.dialog.AlertDialogFragment;

/**
 * Confirms deleting media; selectedKeys holds the file paths of the selected items.
 */
class MediaDeleteConfirmListener implements AlertDialogFragment.AlertDialogListener {
  final List<String> selectedKeys;
  final ActionMode actionMode;
  final MediaListFragment owner;

  MediaDeleteConfirmListener(MediaListFragment owner, List<String> selectedKeys, ActionMode actionMode) {
    this.owner = owner;
    this.selectedKeys = selectedKeys;
    this.actionMode = actionMode;
  }

  @Override public void onPositiveClick() {
    // The media store id of each item is its added time field; the task deletes the files, their
    // media store rows and their repository rows, then reloads the list.
    List<Long> ids = new ArrayList<>();
    for (String key : selectedKeys) {
      // Each selected key must still resolve through the adapter, since findItem's result is used
      // without a check.
      ids.add(owner.adapter.findItem(key).getId());
    }
    new MediaListFragment.DeleteMediaTask(owner).execute(ids);
    // Finished as soon as the task starts, without waiting for it to complete.
    actionMode.finish();
  }

  @Override public void onNegativeClick() {
  }

  @Override public void onDismiss() {
  }
}
