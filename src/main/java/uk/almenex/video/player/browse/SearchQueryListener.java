/*
 * Filters the MediaListFragment adapter with the search text on every change and on submit, and
 * ignores queries while no adapter exists.
 */
package uk.almenex.video.player.browse;

import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {

    final MediaListFragment owner;

    SearchQueryListener(MediaListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        if (owner.adapter != null) {
            owner.adapter.getFilter().filter(query);
        }
        // Returning false lets SearchView run its default handling as well.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (owner.adapter != null) {
            owner.adapter.getFilter().filter(query);
        }
        return false;
    }
}
