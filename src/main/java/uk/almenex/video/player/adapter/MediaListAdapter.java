/*
 * Shows media items in a RecyclerView either as list rows or as grid cells, chosen once by the
 * listMode flag passed to the constructor, and keeps a selection keyed by item key that survives
 * rebinds. onCreateViewHolder inflates one of two layouts. onBindViewHolder fills in the title,
 * duration, size, thumbnail and a status line, paints the selection state, wires the click
 * callbacks and sets margins. Rows are read from displayItems, which starts as the same list as
 * items, while lookups and state refreshes work on items. selectAll, clearSelection and
 * toggleSelection notify the RecyclerView so bound rows redraw.
 */
package uk.almenex.video.player.adapter;

import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import uk.almenex.video.player.R;
import uk.almenex.video.player.Applications.GlideHelper;
import uk.almenex.video.player.Applications.GlideRequestBuilder;
import uk.almenex.video.player.database.MediaRepository;
import uk.almenex.video.player.databinding.AbstractSelectableItemBinding;
import uk.almenex.video.player.databinding.AbstractVideoItemBinding;
import uk.almenex.video.player.model.AudioItem;
import uk.almenex.video.player.model.MediaDetails;
import uk.almenex.video.player.model.MediaItem;
import uk.almenex.video.player.model.VideoItem;
import uk.almenex.video.player.prefs.LibraryPreferences;
import uk.almenex.video.player.util.DisplayUtils;
import uk.almenex.video.player.util.FileSizeFormatter;
import uk.almenex.video.player.util.ThemeUtils;
import uk.almenex.video.player.util.TimeUtils;

public class MediaListAdapter extends RecyclerView.Adapter<MediaListAdapter.MediaViewHolder> implements Filterable {

    /**
     * Held weakly so the adapter does not keep the activity alive; get() returns null once the
     * activity is collected, and applyMargins skips its work in that case.
     */
    private WeakReference<AppCompatActivity> activityRef;

    SelectionListener selectionListener;
    /**
     * displayItems is what the RecyclerView counts and binds, while items is the full list used by
     * getItems, findItem and refreshRange. After construction both point to the same list, so a
     * change made through one is seen through the other until displayItems is reassigned.
     */
    List<MediaItem> displayItems;
    List<MediaItem> items;
    /**
     * Holds the selected item keys. Only presence matters: a selected key maps to true and a
     * deselected key is removed, so size() is the selection count.
     */
    private HashMap<String, Boolean> selection;

    private MediaRepository store;
    private ItemClickListener itemClickListener;
    private boolean listMode;
    private LibraryPreferences preferences;

    public MediaListAdapter(AppCompatActivity activity, List<MediaItem> items, boolean listMode) {
        this.activityRef = new WeakReference<>(activity);
        this.store = new MediaRepository(activity);
        this.preferences = new LibraryPreferences(activity);
        this.items = items;
        this.displayItems = items;
        this.listMode = listMode;
        this.selection = new HashMap();
    }

    public List<MediaItem> getItems() {
        return this.items;
    }

    public int getSelectionCount() {
        return this.selection.size();
    }

    public List<String> getSelectedKeys() {
        // Returns a new list, so callers can change it without touching the selection; the order
        // is HashMap iteration order.
        List<String> selections = new ArrayList(this.selection.size());
        selections.addAll(this.selection.keySet());
        return selections;
    }

    @Override // android.widget.Filterable
    public Filter getFilter() {
        // Each call makes a new ItemFilter bound to this adapter.
        return new ItemFilter(this);
    }

    public void selectAll() {
        // Only the keys of shown items are added, so items hidden by a filter keep their state,
        // and keys already present are left alone. A full redraw follows because any row may
        // change.
        for (MediaItem item : this.displayItems) {
            if (this.selection.get(item.getKey()) == null) {
                this.selection.put(item.getKey(), true);
            }
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        this.selection.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        List<?> list = this.displayItems;
        // A null displayItems list counts as empty instead of throwing.
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int pos) {
        // The position comes from the holder and is captured by the click lambdas below, so the
        // callbacks report the position the row had when it was bound.
        int position = holder.getAdapterPosition();
        MediaItem mediaItem = this.displayItems.get(position);
        RelativeLayout root;
        TextView title;
        TextView duration;
        TextView resolution;
        ImageView thumbnail;
        ProgressBar loading;
        // Only the list layout has a size field; grid cells carry no size text.
        if (this.listMode) {
            AbstractVideoItemBinding listItem = holder.listBinding;
            root = listItem.rootLayout;
            title = listItem.tvName;
            duration = listItem.tvDuration;
            resolution = listItem.tvResolution;
            thumbnail = listItem.ivThumbnail;
            loading = listItem.prgLoading;
            listItem.tvSize.setText(FileSizeFormatter.formatByteCount(mediaItem.getSize(), false));
        } else {
            AbstractSelectableItemBinding gridItem = holder.gridBinding;
            root = gridItem.rootLayout;
            title = gridItem.tvName;
            duration = gridItem.tvDuration;
            resolution = gridItem.tvResolution;
            thumbnail = gridItem.ivThumbnail;
            loading = gridItem.prgLoading;
        }
        // Selection is looked up by item key, not by position, so it stays with the item when the
        // shown list is filtered or reordered.
        if (this.selection.get(mediaItem.getKey()) != null) {
            holder.setSelected();
        } else {
            holder.setUnselected();
        }
        // Loads the thumbnail from its URI when it is set, otherwise from the item key.
        GlideRequestBuilder<Drawable> imageRequest = GlideHelper.getGlideRequests(this.activityRef.get()).load(mediaItem.getThumbnailUri() != null ? mediaItem.getThumbnailUri() : mediaItem.getKey());
        imageRequest.applyDefaultOptions();
        // AudioItem instances get ic_default_media as the placeholder, and every other item gets
        // ic_default_audio.
        imageRequest.placeholder(mediaItem instanceof AudioItem ? R.drawable.ic_default_media : R.drawable.ic_default_audio);

        imageRequest.apply(thumbnail);
        title.setText(mediaItem.getDisplayName());
        duration.setText(TimeUtils.formatDuration(mediaItem.getDuration()));
        MediaDetails details = mediaItem.getDetails();
        // When the preference is on and playback details exist, the resolution field shows the
        // last-played time and the bar shows the share already watched. For example, position
        // 30000 of duration 120000 gives 30000*100/120000 = 25.
        if (this.preferences.isShowLastPlayedStatus() && details != null) {
            loading.setVisibility(View.VISIBLE);
            resolution.setText(String.format("Last Played: %s", TimeUtils.formatDateTime(details.getLastPlayed())));
            loading.setProgress((int) ((details.getPosition() * 100) / mediaItem.getDuration()));
        } else {
            // GONE, so the bar takes no space when the status is off.
            loading.setVisibility(View.GONE);
            // Without the status line, AudioItem rows show getResolution and every other item is
            // cast to VideoItem to show getArtist, so items bound here must be one of those two
            // types.
            if (mediaItem instanceof AudioItem) {
                resolution.setText(((AudioItem) mediaItem).getResolution());
            } else {
                resolution.setSelected(true);
                resolution.setText(((VideoItem) mediaItem).getArtist());
            }
        }
        root.setOnClickListener(view -> {
            ItemClickListener listener = MediaListAdapter.this.itemClickListener;
            if (listener != null) {
                listener.onItemClick(position, mediaItem);
            }
        });
        // Returning true consumes the long press, so the plain click listener does not also fire.
        root.setOnLongClickListener(view -> {
            ItemClickListener listener = MediaListAdapter.this.itemClickListener;
            if (listener != null) {
                listener.onItemLongClick(position, mediaItem);
            }
            return true;
        });
        applyMargins(holder, position);
    }

    @Override
    public MediaListAdapter.MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (this.listMode) {
            return new MediaViewHolder((AbstractVideoItemBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_media_list, parent, false));
        }
        return new MediaViewHolder((AbstractSelectableItemBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_media_grid, parent, false));
    }

    /**
     * Exactly one of the two bindings is set, depending on which constructor ran, and the other
     * stays null. Code must pick the binding by listMode, as onBindViewHolder does.
     */
    class MediaViewHolder extends RecyclerView.ViewHolder {
        AbstractSelectableItemBinding gridBinding;
        AbstractVideoItemBinding listBinding;

        MediaViewHolder(AbstractVideoItemBinding itemBinding) {
            super(itemBinding.getRoot());
            this.listBinding = itemBinding;
        }

        /**
         * List rows get back the theme's borderless selectable background, resolved from the
         * attribute to a resource id. Grid cells hide the cbxSelect checkbox instead.
         */
        void setUnselected() {
            AppCompatActivity activity = MediaListAdapter.this.activityRef.get();
            if (activity != null && MediaListAdapter.this.listMode) {
                TypedValue outValue = new TypedValue();
                activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
                this.listBinding.rootLayout.setBackgroundResource(outValue.resourceId);
                return;
            }
            this.gridBinding.cbxSelect.setVisibility(View.GONE);
        }

        /**
         * List rows take the themed bkSelectedItem drawable as their background; grid cells show
         * the cbxSelect checkbox.
         */
        void setSelected() {
            AppCompatActivity activity = MediaListAdapter.this.activityRef.get();
            if (activity != null && MediaListAdapter.this.listMode) {
                this.listBinding.rootLayout.setBackground(ThemeUtils.getThemeDrawable(activity, R.attr.bkSelectedItem));
            } else {
                this.gridBinding.cbxSelect.setVisibility(View.VISIBLE);
            }
        }

        MediaViewHolder(AbstractSelectableItemBinding itemBinding) {
            super(itemBinding.getRoot());
            this.gridBinding = itemBinding;
        }
    }

    private void applyMargins(MediaViewHolder holder, int position) {
        AppCompatActivity activity = this.activityRef.get();
        if (activity != null) {
            // A fresh params object is built on each bind, so margins from an earlier bind never
            // linger.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // margin converts 0 dp and so is 0 px; spacing is 5 dp converted to pixels for the
            // screen density.
            int margin = (int) DisplayUtils.dpToPx(activity, 0.0f);
            int spacing = (int) DisplayUtils.dpToPx(activity, 5.0f);
            if (this.listMode) {
                // With more than one item, the last row gets bottom spacing, the first row gets
                // top spacing and the rest get no margin. A single item matches only the position
                // 0 test, so it gets top spacing.
                if (this.displayItems.size() > 1 && position == this.displayItems.size() - 1) {
                    params.bottomMargin = spacing;
                } else if (position == 0) {
                    params.topMargin = spacing;
                } else {
                    params.bottomMargin = margin;
                }
                holder.listBinding.rootLayout.setLayoutParams(params);
                return;
            }
            // Grid mode assumes 3 columns in portrait and 5 in landscape. Cells that end a row get
            // spacing on both sides, other cells only on the left, and every cell gets top
            // spacing. For example, in portrait, position 2 gives (2+1)%3 == 0, so it ends a row.
            int columnCount = DisplayUtils.isPortrait(activity) ? 3 : 5;
            if (this.displayItems.size() > 1 && (position + 1) % columnCount == 0) {
                params.leftMargin = spacing;
                params.rightMargin = spacing;
            } else {
                params.leftMargin = spacing;
            }
            params.topMargin = spacing;
            holder.gridBinding.rootLayout.setLayoutParams(params);
        }
    }

    /**
     * Flips the key's presence in the selection and redraws just that row, so pos must be the
     * row's adapter position for the right view to update.
     */
    public void toggleSelection(int pos, String key) {
        if (this.selection.get(key) != null) {
            this.selection.remove(key);
        } else {
            this.selection.put(key, true);
        }
        notifyItemChanged(pos);
    }

    public MediaItem findItem(String key) {
        // Wraps the key in a FilterItem, so the match depends on how FilterItem equality compares
        // with list elements. A key with no match makes indexOf return -1, which get rejects with
        // IndexOutOfBoundsException.
        int position = this.items.indexOf(new FilterItem(this, key));
        return this.items.get(position);
    }

    /**
     * Reloads the playback details from MediaRepository for each given index into items, then
     * sends one range change from the lowest to the highest index. For example, [3, 7, 5] notifies
     * positions 3 to 7 (count 5), which includes the untouched 4 and 6. The list must not be
     * empty, because Collections.min throws NoSuchElementException on an empty collection.
     */
    public void refreshRange(List<Integer> updatedPositions) {
        for (Integer num : updatedPositions) {
            int index = num;
            MediaDetails state = this.store.getState(this.items.get(index).getKey());
            this.items.get(index).setDetails(state);
        }

        int minPosition = Collections.min(updatedPositions).intValue();
        int maxPosition = Collections.max(updatedPositions).intValue();
        notifyItemRangeChanged(minPosition, (maxPosition - minPosition) + 1);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public interface SelectionListener {
        void onSelectionChanged();
    }

    /**
     * Both callbacks receive the position captured at bind time and the bound item; a long click
     * is always reported to Android as consumed.
     */
    public interface ItemClickListener {
        void onItemClick(int position, MediaItem item);

        void onItemLongClick(int position, MediaItem item);
    }


}
