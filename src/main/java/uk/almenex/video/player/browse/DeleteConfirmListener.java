/*
 * Handles the user's confirmation to delete the selected directory rows. It first collects each
 * selected row's path from the owner's directory list, then removes the rows from the adapter one
 * by one, and finally runs DirectoryUpdateTask with the paths and closes the action mode.
 * Cancelling or dismissing the dialog does nothing.
 */
package uk.almenex.video.player.browse;

import android.view.ActionMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.almenex.video.player.dialog.AlertDialogFragment;

class DeleteConfirmListener implements AlertDialogFragment.AlertDialogListener {
  /**
   * Positions of the selected rows. onPositiveClick empties this list as it removes rows.
   */
  final List<Integer> selectedItems;
  final ActionMode actionMode;
  final ContentFragment owner;

  DeleteConfirmListener(ContentFragment owner, List<Integer> selectedItems, ActionMode actionMode) {
    this.owner = owner;
    this.selectedItems = selectedItems;
    this.actionMode = actionMode;
  }

  @Override public void onPositiveClick() {
    // Paths are gathered before any row is removed, while the positions still point at the rows
    // the user chose.
    List<String> selectedDirs = new ArrayList<>();
    // Read once before the loop, because the loop shrinks selectedItems on every pass.
    int size = selectedItems.size();

    for (int i : selectedItems) {
      selectedDirs.add(owner.directories.get(i).getPath());
    }

    // Remove from the highest position down so the remaining positions stay valid.
    for (int i = 0; i < size; i++) {
      // Example: for selected positions [1, 4, 2], this removes 4, then 2, then 1.
      int pos = Collections.max(selectedItems);
      // indexOf gives the element's index, so remove(int) deletes that element rather than
      // treating pos as an index.
      selectedItems.remove(selectedItems.indexOf(pos));
      owner.adapter.removeItem(pos);
    }

    new ContentFragment.DirectoryUpdateTask(owner).execute(selectedDirs);
    actionMode.finish();
  }

  @Override public void onNegativeClick() {
  }

  @Override public void onDismiss() {
  }
}
