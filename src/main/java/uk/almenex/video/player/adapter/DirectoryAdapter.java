/*
 * Binds a list of directory tracks to RecyclerView rows that show name, path, item counts and
 * size, limited to videos, audio or both by mediaType. Selection is kept in a sparse array keyed
 * by position, changed through toggleSelection and clearSelection, and decides each row's
 * background when it is bound. Clicks and long clicks pass the row's current position to the
 * registered OnItemClickListener. The activity is held weakly and is used only for backgrounds and
 * margins.
 */
package uk.almenex.video.player.adapter;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uk.almenex.video.player.R;
import uk.almenex.video.player.databinding.AbstractDirectoryItemBinding;
import uk.almenex.video.player.model.MediaTrack;
import uk.almenex.video.player.util.DisplayUtils;
import uk.almenex.video.player.util.DrawableUtils;
import uk.almenex.video.player.util.FileSizeFormatter;
import uk.almenex.video.player.util.ThemeUtils;

public class DirectoryAdapter extends RecyclerView.Adapter<DirectoryAdapter.DirectoryViewHolder> {

    /**
     * Held weakly so the adapter does not keep a finished activity alive; row backgrounds and
     * margins are skipped once the activity is gone.
     */
    private WeakReference<AppCompatActivity> activityRef;
    /**
     * The caller's list is kept as given, so removeItem changes that list and getItems returns it.
     */
    private List<MediaTrack> items;
    private int mediaType;
    private OnItemClickListener listener;
    /**
     * Only selected positions are stored, so its size equals the selection count.
     */
    private SparseBooleanArray selection;
    /**
     * Tinted once with the accent color and shared by every row.
     */
    private Drawable icon;
    private int lastPosition = -1;

    public DirectoryAdapter(final AppCompatActivity activity, final int accentColor, final int mediaType, final List<MediaTrack> items) {
        activityRef = new WeakReference<>(activity);
        this.mediaType = mediaType;
        this.items = items;
        this.icon = DrawableUtils.tint(ContextCompat.getDrawable(activity, R.drawable.icl_directory), accentColor);
        selection = new SparseBooleanArray();
    }
    
    public void clearSelection() {
        selection.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int index) {
        items.remove(index);
        // The index must lie within the list; the removal also changes the caller's list.
        notifyItemRemoved(index);
    }

    public void toggleSelection(int position) {
        // A second toggle on the same position deletes the entry instead of storing false, which
        // keeps selection.size() equal to the number of selected rows.
        if (selection.get(position, false)) {
            selection.delete(position);
        } else {
            selection.put(position, true);
        }
        notifyItemChanged(position);
    }
    
    public List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<>(selection.size());
        // Keys come out in ascending order, so toggling 5 and then 2 returns [2, 5].
        for (int index=0;index<selection.size();++index) {
            positions.add(selection.keyAt(index));
        }
        return positions;
    }
    
    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(final DirectoryViewHolder holder, final int position) {
        final AbstractDirectoryItemBinding binding = holder.binding;
        // The holder's current position, not the position argument, is used for the item, the
        // selection and the margin lookup.
        final int adapterPosition = holder.getAdapterPosition();
        final MediaTrack item = items.get(adapterPosition);
        // Recycled rows may carry an earlier background, so one of the two backgrounds is set on
        // every bind.
        if (selection.get(holder.getAdapterPosition(), false)) {
            holder.setSelectedBackground();
        } else {
            holder.setUnselectedBackground();
        }
        binding.ivThumbnail.setImageDrawable(icon);
        binding.tvName.setText(item.getName());
        binding.tvPath.setText(item.getPath());
        // mediaType 1 shows videos only, 2 audio only, anything else both
        if (mediaType == 1) {
            // 1 gives "1 Video", 2 gives "2 Videos".
            binding.tvCount.setText(String.format(Locale.ENGLISH,"%d Video%s", item.getVideoCount(), (item.getVideoCount() <= 1 ? "" : "s")));
            binding.tvSize.setText(FileSizeFormatter.formatByteCount(item.getVideoSize(), false));
        } else if (mediaType == 2) {
            // Same rule for audio: a count of 0 or 1 gets no plural s, so 0 reads "0 Audio".
            binding.tvCount.setText(String.format(Locale.ENGLISH,"%d Audio%s", item.getAudioCount(), (item.getAudioCount() <= 1 ? "" : "s")));
            binding.tvSize.setText(FileSizeFormatter.formatByteCount(item.getAudioSize(), false));
        } else {
            // When both counts are 0, no branch matches and the count text stays blank.
            String directoryCountText = "";
            // With both counts, 2 videos and 1 audio give "2 Videos, 1 Audio, 3 Total"; the video
            // test > 1 and the audio test <= 1 make the same plural choice for positive counts.
            if (item.getVideoCount() > 0 && item.getAudioCount() > 0) {
                directoryCountText = String.format(Locale.ENGLISH,"%d Video%s, %d Audio%s, %d Total",
                        item.getVideoCount(),
                        (item.getVideoCount() > 1 ? "s" : ""),
                        item.getAudioCount(),
                        (item.getAudioCount() <= 1 ? "" : "s"),
                        (item.getVideoCount() + item.getAudioCount()));
            } else if (item.getVideoCount() > 0) {
                directoryCountText = String.format(Locale.ENGLISH,"%d Video%s", item.getVideoCount(), (item.getVideoCount() <= 1 ? "" : "s"));
            } else if (item.getAudioCount() > 0) {
                directoryCountText = String.format(Locale.ENGLISH, "%d Audio%s", item.getAudioCount(), (item.getAudioCount() <= 1 ? "" : "s"));
            }
            binding.tvCount.setText(directoryCountText);
            // The size adds both types whichever counts are shown.
            binding.tvSize.setText(FileSizeFormatter.formatByteCount(item.getVideoSize() + item.getAudioSize(), false));
        }
        // The listeners read the holder's position at click time, so rows shifted by removeItem
        // report where they are now.
        binding.rootLayout.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        binding.rootLayout.setOnLongClickListener(view -> {
            if (listener != null) {
                listener.onItemLongClick(holder.getAdapterPosition());
            }
            // Returning true consumes the long click, so it is not also handled as a click.
            return true;
        });
        // Margins depend on the position, so they are worked out again on every bind.
        updateLayoutParams(holder, adapterPosition);
    }

    @Override
    public DirectoryViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        AbstractDirectoryItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_directory, parent, false);
        return new DirectoryViewHolder(binding);
    }
    
    public List<MediaTrack> getItems() {
        return items;
    }
    
    public int getSelectionCount() {
        return selection.size();
    }

    /**
     * Replaces the row's layout params with wrap-content ones. The bottom margin is 5 dp only on
     * the last row of a list longer than one, so with 4 items position 3 gets 5 dp and the others
     * 0; a single row gets no extra margin.
     */
    private void updateLayoutParams(final DirectoryViewHolder holder, final int position) {
        final Activity activity = activityRef.get();
        if (activity != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            int normalMargin = (int) DisplayUtils.dpToPx(activity, 0f);
            int lastItemMargin = (int) DisplayUtils.dpToPx(activity, 5f);
            if (items.size() > 1 && position == items.size() - 1) {
                layoutParams.bottomMargin = lastItemMargin;
            } else {
                layoutParams.bottomMargin = normalMargin;
            }
            holder.binding.rootLayout.setLayoutParams(layoutParams);
        }
    }
    
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class DirectoryViewHolder extends RecyclerView.ViewHolder {
        AbstractDirectoryItemBinding binding;
        DirectoryViewHolder(AbstractDirectoryItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
        void setUnselectedBackground() {
            Activity activity = activityRef.get();
            if (activity != null) {
                TypedValue typedValue = new TypedValue();
                // Resolves the theme's selectable background attribute to a resource id, so
                // unselected rows get the standard touch feedback.
                activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                binding.rootLayout.setBackgroundResource(typedValue.resourceId);
            }
        }
        void setSelectedBackground() {
            Activity activity = activityRef.get();
            if (activity != null) {
                // The selected look comes from the app's bkSelectedItem theme attribute.
                binding.rootLayout.setBackground(ThemeUtils.getThemeDrawable(activity, R.attr.bkSelectedItem));
            }
        }
    }

    public interface OnItemClickListener {
        /**
         * Positions come from getAdapterPosition at click time and can be RecyclerView.NO_POSITION
         * if the row has left the adapter.
         */
        void onItemClick(final int itemIndex);
        void onItemLongClick(final int itemIndex);
    }
}
