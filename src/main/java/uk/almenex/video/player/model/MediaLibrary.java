package uk.almenex.video.player.model;

import java.util.List;

/**
 * Process-wide holder for the loaded item list and its sort order.
 */
public class MediaLibrary {
    private static MediaLibrary instance = null;

    private List<MediaItem> items;
    private int sortOrder;

    private MediaLibrary() {
    }

    /**
     * Created lazily on the first call, with no synchronization around the check.
     */
    public static MediaLibrary getInstance() {
        if (instance == null) {
            instance = new MediaLibrary();
        }
        return instance;
    }

    public static void clearInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    public void setSortOrder(int selected) {
        sortOrder = selected;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setItems(List<MediaItem> items) {
        instance.items = items;
    }

    public List<MediaItem> getItems() {
        return items;
    }
}
