package uk.almenex.video.player.mediastore;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import uk.almenex.video.player.model.MediaItem;
import uk.almenex.video.player.model.MediaTrack;
import uk.almenex.video.player.util.PathUtils;

public class StorageGrouper {
    private WeakReference<Context> contextRef;

    public StorageGrouper(Context context) {
        // Keeps the application context, which is not tied to any activity's lifetime.
        this.contextRef = new WeakReference<>(context.getApplicationContext());
    }

    public void removeFolders(List<String> paths) {
        MediaStoreQuery query = new MediaStoreQuery(this.contextRef.get());
        for (String path : paths) {
            query.deleteFolder(path, MediaItem.class);
        }
    }

    /**
     * Each item's directory is set to its parent folder. The returned list holds each directory
     * once, in first-seen order, relying on MediaTrack equality in contains(). A folder named "0"
     * is labelled "Internal Storage". Empty input gives an empty list.
     */
    public List<MediaTrack> groupByStorage(List<MediaItem> items) {
        List<MediaTrack> storage = new ArrayList<>();
        for (MediaItem item : items) {
            String parentPath = PathUtils.getParentPath(item.getKey());
            String name = PathUtils.getFileName(parentPath);
            if (name.equals("0")) {
                name = "Internal Storage";
            }
            MediaTrack directory = new MediaTrack(name, parentPath);
            item.setDirectory(directory);
            if (!storage.contains(directory)) {
                storage.add(directory);
            }
        }
        return storage;
    }
}
