/*
 * Keeps the media database in step with the device media store on background threads, and tells a
 * bound client whether a scan changed anything. A timer message on the worker thread runs
 * updateMedia and re-arms itself every 60 seconds. Each scan hands the items it found to a second
 * thread for thumbnails and, when a report is due, posts the result to a main-thread handler. That
 * handler retries each second until a listener is set through the binder. onCreate must run before
 * onStartCommand or setListener, because both use the handlers it builds.
 */
package uk.almenex.video.player.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import java.lang.ref.WeakReference;
import java.util.List;

import uk.almenex.video.player.R;
import uk.almenex.video.player.mediastore.MediaStoreQuery;
import uk.almenex.video.player.mediastore.StorageGrouper;
import uk.almenex.video.player.mediastore.ThumbnailLoader;
import uk.almenex.video.player.database.MediaRepository;
import uk.almenex.video.player.enums.NotificationType;
import uk.almenex.video.player.model.MediaItem;
import uk.almenex.video.player.model.MediaTrack;
import uk.almenex.video.player.util.DeviceUtil;

public class WorkerService extends Service {
    
    private ServiceListener listener;
    /**
     * One binder per service instance, so every bind returns the same object, and getService on it
     * reaches this service.
     */
    private LocalBinder binder;
    /**
     * Code 2345 on this handler means run a scan; an arg1 of 1 asks that scan to report its result
     * and to restart the 60-second timer.
     */
    private TimerHandler timerHandler;
    /**
     * Runs thumbnail jobs (code 2355) on a thread of its own, so thumbnail work does not hold up
     * the next scan.
     */
    private ThumbnailHandler thumbnailHandler;
    /**
     * Bound to the main looper; code 3145 carries a scan result, with arg1 set to 1 when something
     * changed.
     */
    private ForegroundHandler foregroundHandler;
    private MediaRepository repository;
    
    public WorkerService() {
        binder = new LocalBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    
    @Override
    public void onCreate() {
        // Scans and thumbnails get separate background threads; the variable is reused for the
        // second thread, whose looper is read right after it starts.
        HandlerThread thread = new HandlerThread("WorkerThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        timerHandler = new TimerHandler(thread.getLooper(), this);
        thread = new HandlerThread("ThumbnailsThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        thumbnailHandler = new ThumbnailHandler(thread.getLooper(), this);
        foregroundHandler = new ForegroundHandler(Looper.getMainLooper(), this);
        repository = new MediaRepository(getApplicationContext());
        // The scan may post its notification before the player service has made the channel.
        if (DeviceUtil.supportsNotificationChannels()) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("uk.hd.video.go.player", "Player Service Channel", NotificationManager.IMPORTANCE_LOW));
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends both threads, with the scan timer and any thumbnail job queued on them, and the
        // result still waiting for a listener.
        timerHandler.getLooper().quit();
        thumbnailHandler.getLooper().quit();
        // The main looper is shared with the rest of the app, so only the pending result messages
        // are removed instead of quitting it.
        foregroundHandler.removeMessages(3145);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A reset request drops any waiting timer message and queues an immediate scan with arg1
        // 1, so that scan reports and the 60-second wait starts over from its end.
        if (intent.getBooleanExtra("reset_time_flag", false)) {
            timerHandler.removeMessages(2345);
            Message message = timerHandler.obtainMessage(2345);
            message.arg1 = 1;
            timerHandler.sendMessage(message);
        }
        // If the system kills the service, it restarts it and delivers this intent again.
        return START_REDELIVER_INTENT;
    }
    
    public void setListener(ServiceListener listener) {
        // A null listener is stored as it is; later results then keep waiting in the
        // ForegroundHandler retry loop.
        this.listener = listener;
        if (listener != null) {
            //check if any messages pending
            if (!timerHandler.hasMessages(2345)) {
                //post immediate Message to timerhandler
                Message message = timerHandler.obtainMessage(2345);
                // arg1 1 makes this scan report to the new listener at once instead of waiting for
                // the next timer run; if a scan message is already queued, none is added and that
                // one runs as queued.
                message.arg1 = 1;
                timerHandler.sendMessage(message);
            }
        }
    }
    
    /**
     * Called from the timer handler on the worker thread. It reads every media item, groups the
     * items by storage, stores directories and items, and removes stale rows. When the database
     * was empty or removeForeground is set, it reports whether anything changed, and with
     * removeForeground it also restarts the 60-second timer.
     */
    public void updateMedia(boolean removeForeground) {
        // Checked before anything is inserted, so a first load can be told apart from later scans.
        boolean isEmpty = !repository.hasMedia();
        if (isEmpty) {
            //if database is empty then this is first load
            //so show foreground
            startForeground(1242, buildNotification(NotificationType.DataLoading));
        }
        //get current list of media and group it into directories
        StorageGrouper grouper = new StorageGrouper(this);
        List<MediaItem> mediaItems = new MediaStoreQuery(this).getAllMedia();
        List<MediaTrack> tracks = grouper.groupByStorage(mediaItems);
        // A thumbnail job is queued only when none is waiting, so while the thumbnail thread is
        // busy this scan's list is skipped rather than stacked.
        if (!thumbnailHandler.hasMessages(2355)) {
            Message message = thumbnailHandler.obtainMessage(2355);
            message.obj = mediaItems;
            thumbnailHandler.sendMessage(message);
        }
        repository.insertDirectories(tracks);
        // The boolean returned by insertMedia seeds the change flag.
        boolean anyChanged = repository.insertMedia(mediaItems);
        //build list of addedTimes
        StringBuilder builder = new StringBuilder();
        // Joins the item ids with commas and no trailing comma, so ids 4, 7 and 9 give "4,7,9",
        // which is passed to deleteMediaExcept.
        for (int index = 0; index < mediaItems.size(); ++index) {
            builder.append(mediaItems.get(index).getId());
            if (index < mediaItems.size() - 1)
                builder.append(",");
        }
        // Each delete call runs in both branches; the branches only decide whether its result may
        // set the flag, so a change already found is never cleared.
        if (!anyChanged) {
            //no items were inserted, so report whether any were removed
            anyChanged = repository.deleteMediaExcept(builder.toString());
        } else {
            repository.deleteMediaExcept(builder.toString());
        }
        if (!anyChanged) {
            // A positive count of deleted orphan directories also counts as a change.
            anyChanged = repository.deleteOrphanDirectories() > 0;
        } else {
            repository.deleteOrphanDirectories();
        }
        if (isEmpty || removeForeground) {
            //tell the listener whether anything changed;
            //the foreground is left once it is told
            if (!foregroundHandler.hasMessages(3145)) {
                // Only one result waits at a time; a report from a scan made while an earlier one
                // still waits for a listener is dropped.
                Message message = foregroundHandler.obtainMessage(3145);
                message.arg1 = (anyChanged ? 1 : 0);
                foregroundHandler.sendMessage(message);
            }
        }
        if (removeForeground) {
            // Re-arms the timer 60 seconds from the end of this scan; TimerHandler then finds it
            // pending and adds no second one.
            timerHandler.removeMessages(2345);
            timerHandler.sendEmptyMessageDelayed(2345, 60000L);
        }
    }

    private Notification buildNotification(final NotificationType type) {
        // The channel id matches the channel made in onCreate.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "uk.hd.video.go.player");
        builder.setSmallIcon(R.drawable.ic_play_wh);
        // Only DataLoading gets a title and text; any other type yields a notification with just
        // the small icon.
        switch (type) {
            case DataLoading:
                builder.setContentTitle(getResources().getString(R.string.app_name));
                builder.setContentText("Player is loading media files.");
                break;
        }
        return builder.build();
    }
    
    public interface ServiceListener {
        /**
         * Called on the main thread with true when the inserts, the deletes or the
         * orphan-directory cleanup reported a change.
         */
        void onMediaUpdated(boolean changed);
    }

    private final class TimerHandler extends Handler {

        private WeakReference<WorkerService> serviceRef;

        TimerHandler(final Looper looper, final WorkerService service) {
            super(looper);
            serviceRef = new WeakReference<>(service);
        }
        @Override
        public void handleMessage(final Message msg) {
            final WorkerService service = serviceRef.get();
            switch (msg.what) {
                case 2345:
                    // Timer messages sent with sendEmptyMessageDelayed carry arg1 0, so periodic
                    // scans report only when the database was empty.
                    service.updateMedia(msg.arg1 == 1);
                    // timerHandler is this same handler. A message queued during updateMedia, such
                    // as the one queued for removeForeground, is kept; otherwise the next scan is
                    // set for 60 seconds.
                    if (!timerHandler.hasMessages(2345)) {
                        //timer is not set
                        sendEmptyMessageDelayed(2345, 60000L);
                    }
                    break;
            }
        }
    }

    private final class ThumbnailHandler extends Handler {

        private WeakReference<WorkerService> serviceRef;

        ThumbnailHandler(Looper looper, WorkerService service) {
            super(looper);
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            WorkerService service = serviceRef.get();
            switch (msg.what) {
                case 2355:
                    // This is the same list that updateMedia stored in the repository.
                    List<MediaItem> items = (List) msg.obj;
                    if (items != null) {
                        new ThumbnailLoader(service).assignThumbnails(items);
                    }
                    break;
            }
        }
    }

    private final class ForegroundHandler extends Handler {

        private WeakReference<WorkerService> serviceRef;

        ForegroundHandler(final Looper looper, final WorkerService service) {
            super(looper);
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(final Message msg) {
            // Runs on the main looper, so the listener is called on the UI thread.
            final WorkerService service = serviceRef.get();
            switch (msg.what) {
                case 3145:
                    // With no listener yet, the result is queued again a second later with the
                    // same flag until one is set. Once told, the loading notification goes, also
                    // when the scan found nothing.
                    if (service.listener != null) {
                        service.listener.onMediaUpdated(msg.arg1 == 1);
                        service.stopForeground(true);
                    } else {
                        Message message = foregroundHandler.obtainMessage(3145);
                        message.arg1 = msg.arg1;
                        foregroundHandler.sendMessageDelayed(message, 1000L);
                    }
                    break;
            }
        }
    }
    
    public class LocalBinder extends Binder {
        public WorkerService getService() {
            // Lets an in-process client reach the service directly, for example to call
            // setListener after binding.
            return WorkerService.this;
        }
    }
}
