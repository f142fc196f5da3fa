/*
 * Narrows the owning MediaListAdapter's items to those whose display name contains the typed text,
 * ignoring case. It then swaps the result into the adapter's visible list and tells the adapter's
 * selection listener.
 */
package uk.almenex.video.player.adapter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import uk.almenex.video.player.model.MediaItem;

class ItemFilter extends Filter {
    final MediaListAdapter owner;
    ItemFilter(MediaListAdapter adapter) {
        owner = adapter;
    }
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        String filterString = constraint.toString();
        List<MediaItem> filteredList = new ArrayList<>();
        // Empty text shows the full list and hands over the owner's own list object rather than a
        // copy.
        if (filterString.isEmpty()) {
            filteredList = owner.items;
        } else {
            for (final MediaItem item : owner.items) {
                // Case is ignored by lowering both sides, so "cat" matches "My Cat.mp4".
                if (item.getDisplayName().toLowerCase().contains(filterString.toLowerCase())) {
                    filteredList.add(item);
                }
            }
        }
        final FilterResults results = new FilterResults();
        results.count = filteredList.size();
        results.values = filteredList;
        return results;
    }
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Runs on the UI thread after filtering, so the display list is swapped and the adapter
        // refreshed only here.
        owner.displayItems = (List<MediaItem>) results.values;
        owner.notifyDataSetChanged();
        if (owner.selectionListener != null) {
            owner.selectionListener.onSelectionChanged();
        }
    }
}
