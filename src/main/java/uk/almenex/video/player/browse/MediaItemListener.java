/*
 * Handles taps on rows of a MediaListFragment list, reading and writing that fragment's fields
 * directly. While a selection mode is open, a tap toggles the row and updates the mode. Otherwise
 * it hands the fragment's list and directory id to the MediaLibrary singleton and starts
 * PlayerActivity. A long press starts the selection mode with the pressed row already selected.
 */
package uk.almenex.video.player.browse;

import android.content.Intent;
import android.widget.Toast;

import java.io.File;

import uk.almenex.video.player.Activities.PlayerActivity;
import uk.almenex.video.player.R;
import uk.almenex.video.player.adapter.MediaListAdapter;
import uk.almenex.video.player.model.MediaItem;
import uk.almenex.video.player.model.MediaLibrary;

class MediaItemListener implements MediaListAdapter.ItemClickListener {

    final MediaListFragment owner;

    MediaItemListener(MediaListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(int position, MediaItem item) {

        if (owner.actionMode != null) {

            owner.adapter.toggleSelection(position, item.getKey());
            // invalidate() makes the mode re-run its prepare step. Deselecting the last row closes
            // the mode; otherwise the fifth menu item switches between deselect all and select
            // all, so that menu needs at least five items.
            owner.actionMode.invalidate();

            if (owner.adapter.getSelectionCount() == 0) {
                owner.actionMode.finish();
            } else if (owner.adapter.getItemCount() == owner.adapter.getSelectionCount()) {
                owner.actionMode.getMenu().getItem(4).setTitle(owner.getString(R.string.action_deselect_all));
            } else {
                owner.actionMode.getMenu().getItem(4).setTitle(owner.getString(R.string.action_select_all));
            }
        } else {
            // play the media if its file exists, otherwise show a toast
            if (item.getKey() != null && new File(item.getKey()).exists()) {
                MediaLibrary library = MediaLibrary.getInstance();
                library.setDirectoryId(owner.directoryId);
                library.setItems(owner.mediaList);
                Intent intent = new Intent(owner.activity.get(), PlayerActivity.class);
                // The index is the item's position in the full mediaList, found with indexOf, and
                // is -1 if the item is not in that list.
                intent.putExtra("media_index", owner.mediaList.indexOf(item));
                owner.activity.get().startActivityForResultWithTransition(intent, 12142);
            } else {
                Toast.makeText(owner.activity.get(), "Media file does not exists.", Toast.LENGTH_LONG).show();
                // A missing file, or a null key, brings a toast and a worker service run with
                // true.
                owner.activity.get().startWorkerService(true);
            }

        }
    }

    @Override
    public void onItemLongClick(int position, MediaItem item) {

        if (owner.actionMode == null) {
            // Toggling before the mode starts makes the first title include this row, giving for
            // example "1/12"; a long press while a mode is open does nothing.
            owner.adapter.toggleSelection(position, item.getKey());
            owner.actionMode = owner.activity.get().startActionMode(owner);
            owner.actionMode.setTitle(owner.adapter.getSelectionCount() + "/" + owner.adapter.getItemCount());
        }
    }
}
