package uk.almenex.video.player.adapter;

import uk.almenex.video.player.model.MediaItem;

/**
 * A MediaItem built from a key and tied to its owning adapter.
 */
class FilterItem extends MediaItem {
    final MediaListAdapter owner;
    FilterItem(final MediaListAdapter owner, final String key) {
        super(key);
        this.owner = owner;
    }
    /**
     * Returns the MediaItem key unchanged.
     */
    @Override
    public String getKey() {
        return super.getKey();
    }
}
