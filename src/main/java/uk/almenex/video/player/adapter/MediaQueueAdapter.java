/*
 * Shows a play queue as list rows in a RecyclerView, with one layout for every item.
 * onBindViewHolder reads the item at the holder's adapter position, fills in the name, size,
 * duration, thumbnail and a secondary text line, and hooks click and long-click callbacks to the
 * listener set through setItemListener. It then sets the row margins. The activity is held weakly
 * and is used for image loading and for dp-to-pixel conversion. There is no selection, filtering
 * or playback-status line here.
 */
package uk.almenex.video.player.adapter;

import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import uk.almenex.video.player.R;
import uk.almenex.video.player.Applications.GlideHelper;
import uk.almenex.video.player.Applications.GlideRequestBuilder;
import uk.almenex.video.player.databinding.AbstractMediaQueueItemBinding;
import uk.almenex.video.player.model.AudioItem;
import uk.almenex.video.player.model.MediaItem;
import uk.almenex.video.player.model.VideoItem;
import uk.almenex.video.player.util.DisplayUtils;
import uk.almenex.video.player.util.FileSizeFormatter;
import uk.almenex.video.player.util.TimeUtils;

public class MediaQueueAdapter extends RecyclerView.Adapter<MediaQueueAdapter.QueueViewHolder> {

    /**
     * Held weakly so the adapter does not keep the activity alive; applyMargins does nothing once
     * get() returns null.
     */
    private WeakReference<AppCompatActivity> activityRef;

    private QueueItemListener listener;
    private List<MediaItem> items;
    public MediaQueueAdapter(AppCompatActivity activity, List<MediaItem> items) {
        this.activityRef = new WeakReference<>(activity);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        List<MediaItem> list = this.items;
        // A null list counts as empty instead of throwing.
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(QueueViewHolder holder, int pos) {
        // The position is captured by the click lambdas below, so the callbacks get the position
        // as it was at bind time.
        int position = holder.getAdapterPosition();
        MediaItem mediaItem = this.items.get(position);
        AbstractMediaQueueItemBinding binding = holder.binding;
        RelativeLayout root = binding.rootLayout;
        TextView title = binding.tvName;
        TextView duration = binding.tvDuration;
        TextView resolution = binding.tvResolution;
        ImageView thumbnail = binding.ivThumbnail;
        binding.tvSize.setText(FileSizeFormatter.formatByteCount(mediaItem.getSize(), false));
        // Thumbnail source is its URI when set, otherwise the item key.
        GlideRequestBuilder<Drawable> imageRequest = GlideHelper.getGlideRequests(this.activityRef.get()).load(mediaItem.getThumbnailUri() != null ? mediaItem.getThumbnailUri() : mediaItem.getKey());
        imageRequest.applyDefaultOptions();
        // AudioItem instances get ic_default_media as the placeholder, and all other items get
        // ic_default_audio.
        imageRequest.placeholder(mediaItem instanceof AudioItem ? R.drawable.ic_default_media : R.drawable.ic_default_audio);
        imageRequest.apply(thumbnail);
        title.setText(mediaItem.getDisplayName());
        duration.setText(TimeUtils.formatDuration(mediaItem.getDuration()));
        mediaItem.getDetails();
        // AudioItem rows show getResolution, and all others are cast to VideoItem to show
        // getArtist, so queue items must be one of those two types.
        if (mediaItem instanceof AudioItem) {
            resolution.setText(((AudioItem) mediaItem).getResolution());
        } else {
            resolution.setSelected(true);
            resolution.setText(((VideoItem) mediaItem).getArtist());
        }
        root.setOnClickListener(view -> {
            QueueItemListener itemListener = MediaQueueAdapter.this.listener;
            if (itemListener != null) {
                itemListener.onItemClick(position, mediaItem);
            }
        });
        // Returning true consumes the long press so that no plain click follows.
        root.setOnLongClickListener(view -> {
            QueueItemListener itemListener = MediaQueueAdapter.this.listener;
            if (itemListener != null) {
                itemListener.onItemLongClick(position, mediaItem);
            }
            return true;
        });
        applyMargins(holder, position);
    }

    @Override
    public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView attaches the row itself.
        return new QueueViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_media_queue, parent, false));
    }

    class QueueViewHolder extends RecyclerView.ViewHolder {
        AbstractMediaQueueItemBinding binding;

        QueueViewHolder(AbstractMediaQueueItemBinding itemBinding) {
            super(itemBinding.getRoot());
            this.binding = itemBinding;
        }
    }

    private void applyMargins(QueueViewHolder holder, int position) {
        RelativeLayout.LayoutParams params;
        AppCompatActivity activity = this.activityRef.get();
        if (activity != null) {
            // New params on each bind replace any margins from a recycled view.
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            int margin = (int) DisplayUtils.dpToPx(activity, 0.0f);
            int spacing = (int) DisplayUtils.dpToPx(activity, 5.0f);
            // With more than one item, the last row gets 5 dp of bottom spacing, the first gets 5
            // dp of top spacing and the rest get none. A lone item is position 0 and takes top
            // spacing, because the first test needs a size above 1.
            if (this.items.size() > 1 && position == this.items.size() - 1) {
                params.bottomMargin = spacing;
            } else if (position == 0) {
                params.topMargin = spacing;
            } else {
                params.bottomMargin = margin;
            }
            holder.binding.rootLayout.setLayoutParams(params);
        }
    }

    /**
     * Passing null is allowed; clicks are then ignored, because each handler checks for a
     * listener.
     */
    public void setItemListener(QueueItemListener itemListener) {
        this.listener = itemListener;
    }

    public interface QueueItemListener {
        void onItemClick(int position, MediaItem item);

        void onItemLongClick(int position, MediaItem item);
    }
}
