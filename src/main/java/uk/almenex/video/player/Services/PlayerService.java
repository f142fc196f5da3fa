package uk.almenex.video.player.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import uk.almenex.video.player.Activities.PlayerActivity;
import uk.almenex.video.player.R;
import uk.almenex.video.player.database.MediaRepository;
import uk.almenex.video.player.enums.NotificationType;
import uk.almenex.video.player.model.MediaDetails;
import uk.almenex.video.player.model.MediaItem;
import uk.almenex.video.player.model.MediaLibrary;
import uk.almenex.video.player.prefs.PlayerPreferences;
import uk.almenex.video.player.util.DeviceUtil;
import uk.almenex.video.player.util.TimeUtils;

public class PlayerService extends Service {

    // region Constants

    private static final String NOTIFICATION_CHANNEL_ID = "uk.hd.video.go.player";

    private static final String ACTION_START_PLAYER = "uk.hd.video.go.player.action_start_player";
    private static final String ACTION_PLAY = "uk.hd.video.go.player.action_play";
    private static final String ACTION_NEXT = "uk.hd.video.go.player.action_next";
    private static final String ACTION_PREVIOUS = "uk.hd.video.go.player.action_previous";
    private static final String ACTION_FORWARD = "uk.hd.video.go.player.action_forward";
    private static final String ACTION_BACKWARD = "uk.hd.video.go.player.action_backward";
    private static final String ACTION_CLOSE = "uk.hd.video.go.player.action_close";

    /**
     * The message code for the periodic notification refresh on handler. It must not clash with
     * other message codes sent to it.
     */
    private static final int BACKGROUND_NOTIFICATION_TICK = 2322;

    // Play modes as returned by the playback settings
    private static final int MODE_SHUFFLE = 0;
    /**
     * These values must match the play-mode numbers stored by PlayerPreferences.
     */
    private static final int MODE_PLAY_ONE = 1;
    private static final int MODE_REPEAT_ONE = 2;
    private static final int MODE_PLAY_ALL = 3;
    private static final int MODE_REPEAT_ALL = 4;

    // endregion

    // region Vars

    // Generic vars
    private PlayerBinder binder;
    private PlayerState playerState = PlayerState.None;
    private ServiceHandler handler;
    private NotificationManager notificationManager;

    // Media vars
    private MediaPlayer mediaPlayer;
    private MediaItem currentMedia;
    private List<MediaItem> playlist;
    private int currentIndex;
    private Uri currentUri;
    private boolean launchedFromService;
    private PlayerCallback callback;
    private List<Integer> recentIndices;

    /**
     * True from track completion until the next startPlayback().
     */
    public boolean isCompleted() {
        return completed;
    }

    private boolean completed;

    // Focus vars
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    private boolean hasAudioFocus;
    private boolean resumeOnFocus;

    // History vars
    private MediaRepository historyDatabase;

    // Settings vars
    PlayerPreferences playbackPrefs;

    // Media session vars
    MediaSessionCompat mediaSession;

    // Action Receiver
    private ActionReceiver actionReceiver;

    // User action vars
    private boolean pausedByUser;

    /**
     * True only after a pause made by the user. Focus loss records false, so a later focus gain
     * may resume playback.
     */
    public boolean isPausedByUser() {
        return pausedByUser;
    }

    private long notificationStartTime;
    private int bufferPercent;

    // endregion

    private enum PlayerState {
        None, Foreground, Background
    }

    public enum SkipMode {
        Previous, Next, Shuffle
    }

    // Interface for communication with the player activity
    public interface PlayerCallback {
        void onPlaybackEnded();
        void playMedia(int currentIndex, MediaItem currentMedia);
        void addPlayedIndex();
    }

    // region onCreate, onBind, onTaskRemoved and onDestroy

    public PlayerService() {
        // region init vars
        this.binder = new PlayerBinder();
        // Both kinds of focus loss pause with pausedByUser = false; only a transient loss resumes on
        // the gain. Ducking is ignored, so the volume is left unchanged.
        this.audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        // Pause and resume only if a mediaPlayer object is available: it is not released (destroyed)
                        if (mediaPlayer != null && !completed && !pausedByUser && resumeOnFocus)
                            startPlayback();
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS:
                        pause(false);
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        // Focus is kept, so the gain that ends this loss comes back here and resumes.
                        resumeOnFocus = isPlaying();
                        if (resumeOnFocus) {
                            mediaPlayer.pause();
                            updateForeground();
                        }
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        break;

                    default:
                        break;
                }
            }
        };
        // endregion
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // region Init vars
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (DeviceUtil.supportsNotificationChannels())
            createNotificationChannel();

        // Built on the main looper, so the notification ticks run on the main thread.
        handler = new ServiceHandler(getMainLooper(), this);

        historyDatabase = new MediaRepository(getApplicationContext());
        playbackPrefs = new PlayerPreferences(this);
        actionReceiver = new ActionReceiver();

        recentIndices = new ArrayList<>();
        // endregion

        // region Filters
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_START_PLAYER);
        filter.addAction(ACTION_PLAY);
        filter.addAction(ACTION_NEXT);
        filter.addAction(ACTION_PREVIOUS);
        filter.addAction(ACTION_FORWARD);
        filter.addAction(ACTION_BACKWARD);
        filter.addAction(ACTION_CLOSE);
        // Must stay paired with unregisterReceiver in onDestroy().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(actionReceiver, filter);
        // endregion
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flags are cleared and the shared playlist is reset, so nothing treats the player as
        // active after the service is gone.
        if (mediaPlayer != null)
            mediaPlayer.release();
        playbackPrefs.setBackgroundMode(false);
        MediaLibrary.clearInstance();
        if (mediaSession != null)
            mediaSession.release();

        cancelNotification();
        abandonAudioFocus();
        unregisterReceiver(actionReceiver);
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    // endregion

    // region Media session & Focus Handling
    private void initMediaSession() {
        // Needs currentMedia to be set. The session is created once; each call reloads the artwork.
        if (mediaSession == null)
            mediaSession = new MediaSessionCompat(this, "uk.hd.video.go.player");
        mediaSession.setSessionActivity(createActionIntent(ACTION_START_PLAYER));
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // Get Bitmap object
        Glide.with(this).load(currentMedia.getThumbnail()).into(new ArtworkTarget(this));

        // Setup callbacks
        mediaSession.setCallback(new SessionCallback(this));
        mediaSession.setActive(true);
    }

    private void pauseOtherMusicApps() {
        if (audioManager == null) return;
        // The pause command is broadcast only while other audio is active.
        if (audioManager.isMusicActive()) {
            Intent musicService = new Intent("com.sec.android.app.music.musicservicecommand");
            musicService.putExtra("command", "pause");
            sendBroadcast(musicService);
        }
    }

    // Manage AudioFocus status
    private boolean requestAudioFocus() {
        // The result is cached: once focus is held, no new request is made until
        // abandonAudioFocus() succeeds.
        if (audioManager == null) return false;
        if (!hasAudioFocus) {
            // Request audio focus for playback
            int result = audioManager.requestAudioFocus(audioFocusListener,
                    // Use the music stream
                    AudioManager.STREAM_MUSIC,
                    // Request permanent focus
                    AudioManager.AUDIOFOCUS_GAIN);
            hasAudioFocus = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        }
        return hasAudioFocus;
    }

    private void abandonAudioFocus() {
        if (audioManager == null) return;
        int result = audioManager.abandonAudioFocus(audioFocusListener);
        // If abandoning fails, hasAudioFocus stays true and later requests are skipped.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            hasAudioFocus = false;
    }

    // endregion

    // region Playback and track change methods

    public void load(int currentIndex, MediaItem mediaItem) {
        // The index must be valid in the MediaLibrary list, which skip uses for
        // navigation.
        this.currentIndex = currentIndex;
        this.currentMedia = mediaItem;
        currentUri = mediaItem.getContentUri();
        playlist = MediaLibrary.getInstance().getItems();
        prepareMediaPlayer();
        attachPlayerListeners();
    }

    private void prepareMediaPlayer() {
        // The old player is released before it is replaced.
        if (mediaPlayer != null)
            mediaPlayer.release();

        // We then use the MediaPlayer .create() method, which already takes care of preparing the player (setDataSource, prepare, etc).
        try {
            // create() returns a player that is already prepared, or null on failure. Null leaves
            // every null-guarded call as a no-op.
            mediaPlayer = MediaPlayer.create(this, currentUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (playbackPrefs.isMuteVolume())
            mute();
        attachPlayerListeners();
    }

    public void skip(SkipMode skipAction, boolean trackFinished) {
        // STEP 1: If launched from service, do a simple save-and-stop operation
        if (launchedFromService) {
            // The 5000 ms threshold means Previous restarts the current track once more than five
            // seconds have played. Otherwise the progress is saved, and playback stops only when
            // no activity callback is attached.
            if (skipAction == SkipMode.Previous && isPlaying() && getCurrentPosition() > 5000)
                seekTo(0);
            else {
                saveProgress(trackFinished);
                if (callback == null)
                    stopPlayback();
            }
            return;
        }

        // STEP 2: If this method was called from a player, handle the different skip conditions
        int newIndex = currentIndex;
        if (playlist != null) {
            // Progress is saved and the callback is told before any early return below. Previous
            // at index 0 or Next at the end of the list still records the position.
            saveProgress(trackFinished);
            if (callback != null)
                callback.addPlayedIndex();

            switch (skipAction) {
                case Previous:
                    if (isPlaying() && getCurrentPosition() > 5000) {
                        seekTo(0);
                        return;
                    }
                    else if (newIndex - 1 >= 0)
                        newIndex--;
                    else return;
                    break;
                case Next:
                    if (newIndex + 1 < playlist.size())
                        newIndex++;
                    else if (playbackPrefs.getRepeatMode() == MODE_PLAY_ALL) {
                        cancelNotification();
                        return;
                    }
                    else if (playbackPrefs.getRepeatMode() == MODE_REPEAT_ALL)
                        newIndex = 0;
                    else return;    // Other modes keep the current track at the end of the list
                    break;
                case Shuffle:
                    // Picks uniformly from the whole list, so it can pick the current index again.
                    // The list must be non-empty, because nextInt(0) throws
                    // IllegalArgumentException.
                    newIndex = new Random().nextInt(playlist.size());
                    break;
                default:
                    return;
            }
            currentIndex = newIndex;
            currentMedia = playlist.get(newIndex);
            currentUri = currentMedia.getContentUri();
            prepareMediaPlayer();
        }

        // STEP 3: No playlist loaded, only handle restarting the current track
        else {
            // With no playlist, only a Previous after five seconds does anything. Next and Shuffle
            // are ignored here.
            if (skipAction == SkipMode.Previous && getCurrentPosition() > 5000)
                seekTo(0);
        }
    }

    /**
     * Needs currentMedia to be set. A finished track is stored at its full duration, so a 240000
     * ms track gives 240000; a skip stores the live position, such as 61000.
     */
    public void saveProgress(boolean trackFinished) {
        // Prepare the state record (keyed by path) for database storage
        MediaDetails record = new MediaDetails(currentMedia.getKey(),
                trackFinished ? (int) currentMedia.getDuration() : getCurrentPosition(), -1.0f, -1.0f);

        // Update database and MediaItem
        historyDatabase.saveState(record);
        // Keeps the in-memory playlist entry matching the saved record. This is skipped when there
        // is no valid index or the entry there is another item (e.g. the current one was removed).
        if (currentIndex != -1 && playlist != null && currentIndex < playlist.size() && playlist.get(currentIndex) == currentMedia)
            playlist.get(currentIndex).setDetails(record);
    }
    // endregion

    // region Media player listener controls

    public void setLaunchedFromService(boolean launchedFromService) {
        this.launchedFromService = launchedFromService;
    }

    public void attachPlayerListeners() {
        if (mediaPlayer == null) return;

        // When track is prepared to play
        mediaPlayer.setOnPreparedListener(mp -> {
            startPlayback();
            if (callback != null && isPlaying())
                callback.playMedia(currentIndex, currentMedia);
        });

        // When track is finished
        mediaPlayer.setOnCompletionListener(mp -> onTrackCompleted());

        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> { });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferPercent = percent);

        // A playback error stops playback (saving the position and dropping the notification).
        // Returning true marks it as handled, so MediaPlayer does not go on to call the
        // completion listener after an error.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            stopPlayback();
            return true;
        });
    }

    public void onTrackCompleted() {
        // Set before the mode switch, so the focus-gain handler will not restart a finished track.
        // startPlayback() clears it again.
        completed = true;
        updateForeground();

        // Only these modes save here. Play-all and repeat-all save inside skip, which gets
        // trackFinished = true.
        if (playbackPrefs.getRepeatMode() == MODE_SHUFFLE || playbackPrefs.getRepeatMode() == MODE_PLAY_ONE
                || playbackPrefs.getRepeatMode() == MODE_REPEAT_ONE) {
            saveProgress(true);
            if (callback != null)       // We save data in the playlist
                callback.addPlayedIndex();
        }

        switch (playbackPrefs.getRepeatMode()) {
            case MODE_SHUFFLE:
                skip(SkipMode.Shuffle, true);
                break;
            case MODE_PLAY_ONE:
                stopPlayback();
                break;
            case MODE_REPEAT_ONE:
                // Repeat-one rebuilds the player from the unchanged currentUri, so the same track
                // starts again.
                prepareMediaPlayer();
                break;
            case MODE_PLAY_ALL:
            case MODE_REPEAT_ALL:
                skip(SkipMode.Next, true);
                break;
        }

        // The activity handles additional functionality if it's running
        if (callback != null) {
            // Runs in every mode, including play-one after playback has stopped.
            callback.onPlaybackEnded();
        }
    }

    public void startPlayback() {
        // Starts playback whether or not audio focus was granted.
        if (mediaPlayer == null) return;

        // Request focus modality; other music apps are paused when focus is newly granted
        if (!hasAudioFocus)
            if (requestAudioFocus())
                pauseOtherMusicApps();
        // Notify the system to start playback
        mediaPlayer.start();

        // Runs after start(), so isPlaying() is true and updateForeground() takes the
        // foreground path.
        updateForeground();

        completed = false;
        pausedByUser = false;
    }

    public void pause(boolean pausedByUser) {
        // Does nothing when not playing, and then pausedByUser keeps its earlier value.
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) return;

        mediaPlayer.pause();
        abandonAudioFocus();
        updateForeground();
        this.pausedByUser = pausedByUser;
    }

    public void pauseForUser(boolean pausedByUser) {
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) return;

        // Same as pause(), but the notification is left as it is.
        mediaPlayer.pause();
        abandonAudioFocus();
        this.pausedByUser = pausedByUser;
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            // Progress is saved only for items that have a key (file path), and not after a
            // completion, which saved it already (a second stop would store 0).
            if (currentMedia.getKey() != null && !completed)
                saveProgress(false);

            if (callback != null)       // We save data in the playlist
                callback.addPlayedIndex();

            // The player is reset, not released, so prepareMediaPlayer() can replace it later.
            mediaPlayer.reset();
            abandonAudioFocus();
            cancelNotification();
        }
    }

    public void seekTo(int position) {
        if (mediaPlayer != null)
            mediaPlayer.seekTo(position);
    }

    public void unmute() {
        // Restore full playback volume
        if (mediaPlayer != null)
            mediaPlayer.setVolume(1.0f, 1.0f);
    }

    public void mute() {
        if (mediaPlayer != null)
            mediaPlayer.setVolume(0f, 0f);
    }

    // Getters
    public int getDuration() {
        return (mediaPlayer != null) ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return (mediaPlayer != null) ? mediaPlayer.getCurrentPosition() : 0;
    }

    public MediaItem getCurrentItem() {
        return currentMedia;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public int getBufferPercent() {
        return bufferPercent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system will not recreate this service on its own after killing it.
        return START_NOT_STICKY;
    }
    // endregion

    // region Notification and action methods

    private Notification buildNotification(NotificationType type, boolean allowSwipe) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

        // Setup builder options
        builder.setSmallIcon(R.drawable.ic_play_wh);
        switch (type) {
            case PlayerForeground: {
                builder.setContentIntent(createActionIntent(ACTION_START_PLAYER))
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(currentMedia.getDisplayName());
                break;
            }
            case PlayerBackground: {
                int playPauseIcon;

                // Fill remote views with currentMedia details and events
                initMediaSession();
                RemoteViews smallPlayer = new RemoteViews(getPackageName(), R.layout.notification_small_player);
                RemoteViews largePlayer = new RemoteViews(getPackageName(), R.layout.notification_large_player);

                Bitmap albumArt;
                try {
                    // A null album art becomes the string "null", which fails to parse and falls
                    // back to the default image.
                    albumArt = MediaStore.Images.Media.getBitmap(
                            getContentResolver(), Uri.parse(String.valueOf(currentMedia.getThumbnail())));
                } catch (Exception e) {
                    albumArt = null;
                }
                if (albumArt == null) {
                    smallPlayer.setImageViewResource(R.id.iv_thumb, R.drawable.ic_default_audio);
                    largePlayer.setImageViewResource(R.id.iv_thumb, R.drawable.ic_default_audio);
                } else {
                    smallPlayer.setImageViewBitmap(R.id.iv_thumb, albumArt);
                    largePlayer.setImageViewBitmap(R.id.iv_thumb, albumArt);
                }

                // Set once and cleared only by cancelNotification(), so the shown time does not
                // change on every one-second tick.
                if (notificationStartTime == 0)     // Keep the notification timestamp stable across updates
                    notificationStartTime = System.currentTimeMillis();

                // Fill views
                playPauseIcon = isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play_wh;
                String timer = TimeUtils.formatDuration(getCurrentPosition()) + " / " + TimeUtils.formatDuration(getDuration());

                // Small player controller info background and ui
                smallPlayer.setImageViewResource(R.id.ibn_play_pause, playPauseIcon);
                smallPlayer.setTextViewText(R.id.tv_title, currentMedia.getDisplayName());
                smallPlayer.setTextViewText(R.id.tv_timer, timer);

                // Small player controller button actions
                smallPlayer.setOnClickPendingIntent(R.id.ibn_play_pause, createActionIntent(ACTION_PLAY));
                smallPlayer.setOnClickPendingIntent(R.id.ibn_next, createActionIntent(ACTION_NEXT));
                smallPlayer.setOnClickPendingIntent(R.id.ibn_previous, createActionIntent(ACTION_PREVIOUS));

                // Large player controller info background and ui
                largePlayer.setImageViewResource(R.id.ibn_play_pause, playPauseIcon);
                largePlayer.setTextViewText(R.id.tv_title, currentMedia.getDisplayName());
                largePlayer.setTextViewText(R.id.tv_timer, timer);

                // Large player controller button actions
                largePlayer.setOnClickPendingIntent(R.id.ibn_play_pause, createActionIntent(ACTION_PLAY));
                largePlayer.setOnClickPendingIntent(R.id.ibn_next, createActionIntent(ACTION_NEXT));
                largePlayer.setOnClickPendingIntent(R.id.ibn_previous, createActionIntent(ACTION_PREVIOUS));
                largePlayer.setOnClickPendingIntent(R.id.ibn_forward, createActionIntent(ACTION_FORWARD));
                largePlayer.setOnClickPendingIntent(R.id.ibn_backward, createActionIntent(ACTION_BACKWARD));
                largePlayer.setOnClickPendingIntent(R.id.ibn_close, createActionIntent(ACTION_CLOSE));

                // Set builder
                builder.setContentTitle(currentMedia.getDisplayName())
                        .setContentText(currentMedia.getDisplayName())
                        .setAutoCancel(false)
                        .setOngoing(!allowSwipe)
                        .setCustomContentView(smallPlayer)
                        .setCustomBigContentView(largePlayer)
                        .setWhen(notificationStartTime)
                        .setContentIntent(createActionIntent(ACTION_START_PLAYER))
                        .setDeleteIntent(createActionIntent(ACTION_CLOSE));

                if (!DeviceUtil.isLollipopOrLater())
                    builder.setShowWhen(false);

                // Public lockscreen visibility with the media session style
                if (DeviceUtil.isLollipopOrLater()) {
                    // The media style links the notification to mediaSession, which
                    // initMediaSession() above has just set up for this purpose.
                    builder.setVisibility(Notification.VISIBILITY_PUBLIC).setStyle(
                            new android.support.v4.media.app.NotificationCompat.MediaStyle()
                                    .setMediaSession(mediaSession.getSessionToken()));
                }
                break;
            }
            default:
                break;
        }

        return builder.build();
    }

    // This gets called when the playback state changes, and recursively
    // every 1 second to update the notification timer
    public void updateForeground() {
        PlayerState newPlayerState;
        // Foreground means playing, and Background means paused or stopped. None is set only by
        // cancelNotification().
        newPlayerState = isPlaying() ? PlayerState.Foreground : PlayerState.Background;

        // STEP 1: If we are changing from "foreground" to a not playing playerState, remove foreground only
        if (playerState != newPlayerState) {
            // stopForeground(false) keeps the notification visible while the service leaves the
            // foreground state.
            if (playerState == PlayerState.Foreground)
                stopForeground(false);
        }

        // STEP 2: Update current notification and playback state data
        int notificationId = hashCode();
        if (newPlayerState == PlayerState.Foreground)
            startForeground(notificationId, buildNotification(
                    playbackPrefs.isBackgroundMode() ? NotificationType.PlayerBackground : NotificationType.PlayerForeground, false));
        else {
            if (playbackPrefs.isBackgroundMode()) {     // Keep updating the notification with playback timer updates
                // A paused notification is still posted in background mode and is built as
                // swipeable. Otherwise it is removed.
                notificationManager.notify(notificationId, buildNotification(NotificationType.PlayerBackground, true));
            }
            else
                cancelNotification();
        }

        // STEP 3: Update state
        playerState = newPlayerState;

        // STEP 4: Schedule periodical notification updates while playing in background
        if (playbackPrefs.isBackgroundMode() && isPlaying()) {
            // The hasMessages check keeps repeated refreshes from stacking several pending ticks.
            if (!handler.hasMessages(BACKGROUND_NOTIFICATION_TICK))
                handler.sendEmptyMessageDelayed(BACKGROUND_NOTIFICATION_TICK, 1000);
        } else {
            // Remove periodical updates otherwise
            handler.removeMessages(BACKGROUND_NOTIFICATION_TICK);
        }
    }

    public void cancelNotification() {
        // Clears the foreground state, ticks, timestamp and state together. Setting None makes the
        // next refresh count as a state change.
        stopForeground(true);
        handler.removeMessages(BACKGROUND_NOTIFICATION_TICK);
        notificationManager.cancel(hashCode());
        notificationStartTime = 0;
        playerState = PlayerState.None;
    }

    private PendingIntent createActionIntent(String action) {
        Intent intent = new Intent(action);
        // Every intent uses request code 0, but the actions differ, so each button gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT reuses an existing one.
        return PendingIntent.getBroadcast(this,0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void createNotificationChannel() {
        NotificationChannel channel;
        // Low importance makes the channel silent, which suits notifications refreshed every
        // second. This must exist before notify or startForeground on versions that have channels.
        channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Player Service Channel", NotificationManager.IMPORTANCE_LOW);
        channel.enableLights(true);
        channel.setLightColor(Color.BLUE);
        channel.enableVibration(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(channel);
    }

    // endregion

    // region Handler to handle drawing tasks
    private final class ServiceHandler extends Handler {
        /**
         * Holds the service weakly, so queued delayed ticks do not keep it reachable.
         */
        private WeakReference<PlayerService> serviceRef;

        ServiceHandler(Looper looper, PlayerService playerService) {
            super(looper);
            serviceRef = new WeakReference<>(playerService);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerService playerService = serviceRef.get();
            if (msg.what == BACKGROUND_NOTIFICATION_TICK) {
                // We turn the "tick" recursive and run notification updates by sending itself a message
                playerService.updateForeground();
                // updateForeground() normally schedules the next tick itself, and this check
                // avoids queuing a duplicate. Like there, ticks go on only while playing in
                // background mode, so a pause or stop ends them.
                if (playerService.playbackPrefs.isBackgroundMode() && playerService.isPlaying()
                        && !handler.hasMessages(BACKGROUND_NOTIFICATION_TICK))
                    sendEmptyMessageDelayed(BACKGROUND_NOTIFICATION_TICK, 1000);
            }
        }
    }
    // endregion

    // region Classes & Extensions
    private class ActionReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case ACTION_START_PLAYER: {
                    // Bring the player activity to the front
                    playbackPrefs.setBackgroundMode(false);
                    if (PlayerActivity.activityState == 2)      // If the player is on the foreground, do nothing
                        return;
                    Intent appActivity = new Intent(context, PlayerActivity.class);
                    Bundle appDataBundle = new Bundle();
                    appDataBundle.putInt("media_index", currentIndex);
                    // When launched from the service, the activity gets the item's URI and the
                    // launched_from_service flag, not just an index.
                    if (launchedFromService) {
                        appActivity.setData(currentMedia.getContentUri());
                        appDataBundle.putBoolean("launched_from_service", true);
                    }
                    appActivity.putExtra("intent_bundle", appDataBundle);
                    // NEW_TASK is required to start an activity from a receiver context.
                    appActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity(appActivity);
                    break;
                }
                case ACTION_PLAY: {
                    if (!isPlaying())
                        startPlayback();
                    else
                        pause(true);
                    break;
                }
                case ACTION_NEXT: {
                    if (playbackPrefs.getRepeatMode() == MODE_SHUFFLE)
                        skip(SkipMode.Shuffle, false);
                    else
                        skip(SkipMode.Next, false);
                    break;
                }
                case ACTION_PREVIOUS: {
                    if (playbackPrefs.getRepeatMode() == MODE_SHUFFLE)
                        skip(SkipMode.Shuffle, false);
                    else
                        skip(SkipMode.Previous, false);
                    break;
                }
                case ACTION_BACKWARD: {
                    // Rewinds 10 s, clamped at 0. For example, 25000 ms gives 15000 and 7000 ms
                    // gives 0.
                    seekTo(getCurrentPosition() - 10000 > 0 ? getCurrentPosition() - 10000 : 0);
                    break;
                }
                case ACTION_FORWARD: {
                    // Skips 10 s, clamped at the duration. With a duration of 200000 ms, a
                    // position of 195000 gives 200000.
                    seekTo(getCurrentPosition() + 10000 < getDuration() ? getCurrentPosition() + 10000 : getDuration());
                    break;
                }
                case ACTION_CLOSE: {
                    if (PlayerActivity.activityState == -1) {     // No player activity; stop playback completely
                        stopPlayback();
                    }
                    else {      // Player activity running; cancel notification but don't stop player
                        pause(true);
                        cancelNotification();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Gives clients in the same process a direct reference to this service.
     */
    public class PlayerBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    // endregion


}
