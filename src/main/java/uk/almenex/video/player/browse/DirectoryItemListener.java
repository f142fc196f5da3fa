/*
 * Handles clicks on directory rows. A long click opens the owner's contextual action mode with
 * that row selected. While the mode is open, taps toggle selection and the mode closes once
 * nothing is selected. With no mode open, a tap opens the directory in a MediaListFragment, or
 * starts the worker service if the folder no longer exists on disk.
 */
package uk.almenex.video.player.browse;

import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import java.io.File;

import uk.almenex.video.player.R;
import uk.almenex.video.player.adapter.DirectoryAdapter;
import uk.almenex.video.player.model.MediaTrack;

class DirectoryItemListener implements DirectoryAdapter.OnItemClickListener {
  final ContentFragment owner;

  DirectoryItemListener(ContentFragment owner) {
    this.owner = owner;
  }

  @Override public void onItemLongClick(int position) {
    // A long click while a mode is already open is ignored; further selection then goes through
    // onItemClick.
    if (owner.actionMode == null) {
      owner.adapter.toggleSelection(position);
      // The owner is the action mode's callback, so its menu and title come from the owner.
      owner.actionMode = owner.activity.get().startActionMode(owner);
      // Example: the first selected row out of 12 shows "1/12".
      owner.actionMode.setTitle(
          owner.adapter.getSelectionCount() + "/" + owner.adapter.getItemCount());
    }
  }

  @Override public void onItemClick(int position) {
    if (owner.actionMode != null) {
      owner.adapter.toggleSelection(position);
      // Invalidating makes the mode recompute its menu and title for the new selection.
      owner.actionMode.invalidate();
      if (owner.adapter.getSelectionCount() == 0) {
        owner.actionMode.finish();
      }
    } else {
      // Guards against a position outside the adapter's items, such as a stale click after the
      // list has changed.
      if (position >= 0 && position < owner.adapter.getItemCount()) {
        MediaTrack directory = owner.adapter.getItems().get(position);
        if (!new File(directory.getPath()).exists()) {
          Toast.makeText(owner.activity.get(), "Directory does not exists.", Toast.LENGTH_LONG)
              .show();
          // The directory is gone from disk, so the worker service is started to update the stored
          // data.
          owner.activity.get().startWorkerService(true);
        } else {
          owner.activity.get().cycleAds();
          FragmentTransaction transaction =
              owner.activity.get().getSupportFragmentManager().beginTransaction();
          String tag = "directory_content_fragment";
          // Added to the back stack so that Back returns to the directory list.
          transaction.addToBackStack(tag);
          // Type 3 makes LoadMediaTask query all media in this directory id; false leaves the
          // search closed.
          transaction.replace(R.id.lyt_fragment, MediaListFragment.newInstance(3,
              owner.adapter.getItems().get(position).getId(), false), tag);
          transaction.commit();
        }
      }
    }
  }
}
