/*
 * Lazily created singleton that holds the currently loaded list of items and the id of their
 * folder. clearInstance drops it, so the next getInstance starts again with null items and a
 * directory id of 0.
 */
package uk.almenex.video.player.model;

import java.util.List;

/**
 * Process-wide holder for the loaded item list and the id of the folder it came from.
 */
public class MediaLibrary {
    private static MediaLibrary instance = null;

    private List<MediaItem> items;
    private int directoryId;

    private MediaLibrary() {
    }

    public static MediaLibrary getInstance() {
        // Creation is not synchronized.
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

    public void setDirectoryId(int directoryId) {
        this.directoryId = directoryId;
    }

    public int getDirectoryId() {
        return directoryId;
    }

    public void setItems(List<MediaItem> items) {
        instance.items = items;
    }

    public List<MediaItem> getItems() {
        return items;
    }
}
