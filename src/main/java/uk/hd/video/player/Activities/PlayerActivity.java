/*
 * Plays one media item, or an item from a shared list, by drawing video on a surface or album art
 * for audio while a bound PlayerService does the playing. onCreate sets up preferences and
 * permission checks, loadMedia picks the item from either the intent's data uri or the
 * MediaListHolder list and an index, and onResume binds the service. Playback starts only once
 * both the service connection and the surface exist: surfaceCreated polls until playerService is
 * set, then calls startPlayback. Service callbacks keep mediaIndex, currentMedia and the controls
 * in step, while control callbacks forward seeks, skips and mode changes to the service and
 * PlaybackSettings. The static playerState and serviceBound fields expose lifecycle status outside
 * the instance.
 */
package uk.hd.video.player.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import uk.hd.video.player.Applications.ImageLoader;
import uk.hd.video.player.CustomViews.PlayerControlsView;
import uk.hd.video.player.CustomViews.ResizeableSurfaceView;
import uk.hd.video.player.R;
import uk.hd.video.player.Services.PlayerService;
import uk.hd.video.player.constants.Permissions;
import uk.hd.video.player.data.history.HistoryDatabase;
import uk.hd.video.player.data.media.MediaRetriever;
import uk.hd.video.player.databinding.ActivityPlayerBinding;
import uk.hd.video.player.dialogs.QueueDialog;
import uk.hd.video.player.dialogs.alert.DialogBuilder;
import uk.hd.video.player.dialogs.alert.DialogCallback;
import uk.hd.video.player.dialogs.details.DetailsDialogBuilder;
import uk.hd.video.player.dialogs.details.DetailsDialogCallback;
import uk.hd.video.player.listeners.ControlActionListener;
import uk.hd.video.player.listeners.PlaybackListener;
import uk.hd.video.player.models.AudioItem;
import uk.hd.video.player.models.MediaItem;
import uk.hd.video.player.models.MediaListHolder;
import uk.hd.video.player.models.VideoItem;
import uk.hd.video.player.preferences.PlaybackSettings;
import uk.hd.video.player.preferences.ThemePreferences;
import uk.hd.video.player.utils.BuildChecks;
import uk.hd.video.player.utils.ScreenUtils;
import uk.hd.video.player.utils.ServiceUtils;

/**
 * The activity itself is passed as the listener to the surface holder, Dexter, the controls view
 * builder and the service, so all of those callbacks land on this one instance.
 */
public class PlayerActivity extends BaseActivity implements MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, PermissionRequestErrorListener,
        MultiplePermissionsListener, PlayerControlsView.Callback, PlayerService.PlayerCallback, PlaybackListener, ControlActionListener {

    /**
     * Lifecycle marker read by ProgressUpdateTask and from outside: -1 initially and after
     * onDestroy, 1 after onCreate, 2 while resumed, 3 after onPause. Being static, it is shared by
     * every instance of this activity.
     */
    public static int playerState = -1;
    /**
     * Set true when the connection delivers the binder, and cleared on disconnect or in onPause
     * after unbinding; onPause checks it to decide whether to unbind.
     */
    public static boolean serviceBound;

    /**
     * Resolves a uri's trailing id to a stored MediaItem and removes history by path when an item
     * is deleted.
     */
    private HistoryDatabase mediaRepository;
    private QueueDialog queueDialog;
    /**
     * Items taken from MediaListHolder; stays null for uri launches, which every indexing path
     * here checks before use.
     */
    private List<MediaItem> playlist;
    private MediaItem currentMedia;
    /**
     * List indexes that reached onPlaybackStopping, each recorded once; returned to the caller as
     * "played_indexes" in finish.
     */
    private List<Integer> playedIndexes;
    private PlayerControlsView controlsView;

    /**
     * Set at the start of loadMedia so onResume does not load again, and so onPause knows a
     * display may be attached.
     */
    private boolean intentLoaded;
    /**
     * True when the intent carried a data uri instead of a list index; it changes the exit path in
     * finish and is passed to the service and the controls.
     */
    private boolean launchedFromUri;
    /**
     * Set by onPause once media is loaded; the next startPlayback then only reattaches the view
     * and resumes instead of starting the item again.
     */
    private boolean resumeVideoOnSurface;
    /**
     * True when the intent bundle supplied the index, so the first surfaceCreated shows views and
     * controls for what the service already plays without calling startPlayback.
     */
    private boolean restoredFromQueue;

    private Handler handler;
    private PlaybackSettings settings;
    private ThemePreferences resumePrefs;
    /**
     * -1 until an index is read from the intent or bundle, chosen in the queue, or reported by the
     * service.
     */
    private int mediaIndex = -1;
    /**
     * Copied from MediaListHolder and passed to MainActivity when finish has to start it again.
     */
    private int referenceId;
    /**
     * Last known video size; while either side is zero, every resize call here is skipped.
     */
    private int videoWidth;
    private int videoHeight;

    private ActivityPlayerBinding binding;
    private PlayerService playerService;
    private SurfaceHolder surfaceHolder;

    /**
     * playerService stays null until this runs, which the surface polling and every null check in
     * this class rely on. The launch kind is passed to the service here because it is only known
     * after loadMedia.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only when the bound service returns its own LocalBinder from this
            // process.
            PlayerService.LocalBinder binder = (PlayerService.LocalBinder) service;
            playerService = binder.getService();
            playerService.setCallback(PlayerActivity.this);
            playerService.setExternalLaunch(launchedFromUri);
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    /*
    * Override Methods
    *
    * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerState = 1;
        // From Lollipop on, the layout may draw under the system bars and the status bar is made
        // transparent over the video.
        if (BuildChecks.isLollipopOrAbove()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        if (BuildChecks.isLollipopOrAbove())
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_player);
        mediaRepository = new HistoryDatabase(getApplicationContext());
        resumePrefs = new ThemePreferences(this);
        settings = new PlaybackSettings(this);
        playedIndexes = new ArrayList<>();
        // The saved rotation lock is applied before any media is shown.
        applyOrientation();
        handler = new Handler();
        // Starts the repeating full-screen check; the task holds the activity weakly and reposts
        // itself every 500 ms.
        handler.post(new ProgressUpdateTask(this));
        binding.videoSurface.getHolder().addCallback(this);
        binding.videoSurface.getHolder().addCallback(this);

        // Without storage access the permission request runs first; otherwise a missing
        // write-settings grant is asked for. Media loads here only when access is already granted;
        // after a later grant, onResume loads it because intentLoaded is still false.
        if (!hasStoragePermission()) {
            requestStoragePermissions();
        } else if (needsWriteSettingsPermission()) {
            showWriteSettingsDialog();
        }
        if (hasStoragePermission()) {
            loadMedia();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerState = 2;
        // Without storage permission nothing is loaded or bound, and the permission flow decides
        // what happens next.
        if (hasStoragePermission()) {
            if (!intentLoaded) {
                loadMedia();
            }
            // Binds on every resume because onPause unbinds; BIND_AUTO_CREATE creates the service
            // when it is not running.
            bindService(new Intent(this, PlayerService.class), serviceConnection,
                    Context.BIND_AUTO_CREATE);
            // Only after a pause: audio needs no surface, video waits for a holder. Binding
            // completes asynchronously, so playerService may still be null and startPlayback then
            // does nothing, leaving surfaceCreated to handle it.
            if (resumeVideoOnSurface && (this.currentMedia instanceof AudioItem || surfaceHolder != null))
                startPlayback();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerState = 3;
        // The display is detached from the player before the surface can go away, and
        // resumeVideoOnSurface makes the next startPlayback reattach it.
        if (intentLoaded) {
            if (playerService != null && playerService.getMediaPlayer() != null) {
                playerService.getMediaPlayer().setDisplay(null);
            }
            resumeVideoOnSurface = true;
        }
        // Unless background play is on, playback is paused with false as the argument, unlike the
        // pause(true) in setPlayback. The callback is cleared before unbinding so the service
        // stops calling into this activity.
        if (serviceBound) {
            if (!settings.isBackgroundPlay()) {
                playerService.pause(false);
            }
            playerService.setCallback(null);
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerState = -1;
    }

    @Override
    public void onBackPressed() {
        // The controls view gets the first chance to consume back; default handling runs when it
        // declines or does not exist yet.
        if ((controlsView != null && !controlsView.handleBackPress()) || controlsView == null)
            super.onBackPressed();
    }

    @Override
    public void finish() {
        // Without background play the service is shut down as the screen closes; with it, playback
        // keeps going after finish.
        if (playerService != null && !settings.isBackgroundPlay())
            playerService.shutdown();
        // A list launch returns the played indexes to its caller, first starting MainActivity
        // again with the reference id when MainActivity's state field reads -1. A uri launch takes
        // the external exit path instead.
        if (!this.launchedFromUri) {
            if (MainActivity.playerState == -1) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("reference_id", referenceId);
                launchActivity(intent);
            }
            Intent returnIntent = new Intent();
            // The cast holds because playedIndexes is created as an ArrayList in onCreate.
            returnIntent.putIntegerArrayListExtra("played_indexes",
                    (ArrayList<Integer>) playedIndexes);
            setResult(Activity.RESULT_OK, returnIntent);
        } else {
            handleExternalExit(true);
        }
        super.finish();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * Also called by ProgressUpdateTask when the window's full-screen state drifts from the
     * controls, not only by the system.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (controlsView != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
                controlsView.onLandscape();
            else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
                controlsView.onPortrait();
            // The surface is resized with the current screen-fit setting after the layout change,
            // once a video size is known.
            if (currentMedia instanceof VideoItem) {
                if (videoWidth > 0 && videoHeight > 0)
                    binding.videoSurface.resize(videoWidth, videoHeight, ResizeableSurfaceView.ScaleType.fromIndex(settings.getScreenFit()));
            }
        }
        // An open queue dialog is refreshed to match the new configuration.
        if (queueDialog != null && queueDialog.isShowing()) {
            queueDialog.refresh();
        }
    }

    /*
     * Permission Checks
     *
     * */
    private boolean hasStoragePermission() {
        // Either read or write access counts as enough to load media.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Dexter asks for the Permissions.STORAGE group and reports back to onPermissionsChecked,
     * onPermissionRationaleShouldBeShown or onError on this activity.
     */
    public void requestStoragePermissions() {
        Dexter.withActivity(this)
                .withPermissions(Permissions.STORAGE)
                .withListener(this)
                .onSameThread()
                .withErrorListener(this)
                .check();
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // A full grant moves on to the write-settings check; loading media is left to onResume.
        if (report.areAllPermissionsGranted()) {
            if (needsWriteSettingsPermission())
                showWriteSettingsDialog();
        } else {
            // A partial denial is accepted as long as one storage permission is still held.
            if (!hasStoragePermission()) {
                // On Marshmallow and up, unless rationale would be shown for both permissions, a
                // dialog offers the app's settings page and either closing path ends the activity.
                // Otherwise the activity simply finishes.
                if (BuildChecks.isMarshmallowOrAbove() && !(shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                    DialogBuilder.with(this)
                            .setTitle(getString(R.string.heading_permission_allow))
                            .setMessage(getString(R.string.message_read_write_permission))
                            .setColor(getResources().getColor(R.color.colorPrimary_wh))
                            .showIcon(true)
                            .setIcon(R.drawable.icd_warning)
                            .setCallback(new DialogCallback() {
                                @Override
                                public void onPositive() {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, 266);
                                }

                                @Override
                                public void onNegative() {
                                    finish();
                                }

                                @Override
                                public void onDismiss() {
                                    finish();
                                }
                            })
                            .show();
                } else finish();
            }
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {
        // Not cancelable, so the user must choose: positive lets Dexter show the system prompt,
        // negative cancels and closes the screen, and dismissal cancels without closing.
        DialogBuilder.with(this)
                .setCancelable(false)
                .setTitle(getString(R.string.heading_permission_allow))
                .setMessage(getString(R.string.message_read_write_permission))
                .setColor(getResources().getColor(R.color.colorPrimary_wh))
                .showIcon(true)
                .setIcon(R.drawable.icd_warning)
                .setCallback(new DialogCallback() {
                    @Override
                    public void onPositive() {
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onNegative() {
                        token.cancelPermissionRequest();
                        finish();
                    }

                    @Override
                    public void onDismiss() {
                        token.cancelPermissionRequest();
                    }
                })
                .show();
    }

    @Override
    public void onError(DexterError error) {
        Toast.makeText(this, R.string.message_dexter_permission_error, Toast.LENGTH_SHORT).show();
    }

    public boolean needsWriteSettingsPermission() {
        // Reduces to Marshmallow or above with Settings.System.canWrite false; on older systems
        // the whole expression is false without calling canWrite.
        return (BuildChecks.isMarshmallowOrAbove() && !(!BuildChecks.isMarshmallowOrAbove() || Settings.System.canWrite(getApplicationContext())));
    }

    public void showWriteSettingsDialog() {
        DialogBuilder.with(this)
                .setTitle(getString(R.string.heading_permission_warning))
                .setMessage(getString(R.string.message_settings_permission))
                .setColor(getResources().getColor(R.color.colorPrimary_wh))
                .showNegativeButton(true)
                .showIcon(true)
                .setIcon(R.drawable.icd_warning)
                .setCallback(new DialogCallback() {
                    @Override
                    public void onPositive() {
                        // Opens the system screen for granting this package write-settings access;
                        // the negative and dismiss paths keep the activity running without it.
                        if (BuildChecks.isMarshmallowOrAbove()) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, 200);
                        }
                    }

                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onDismiss() {
                    }
                }).show();
    }

    /*
     * Player Helpers
     *
     * */

    private void loadMedia() {
        // Marked first so onResume skips a second load even when this method finishes the
        // activity.
        intentLoaded = true;
        Intent intent = getIntent();
        if (intent != null) {
            // The optional "intent_bundle" tells a launch from the service or a restore apart from
            // a plain launch.
            Bundle bundle = intent.getBundleExtra("intent_bundle");
            if (intent.getData() != null) {
                Uri uri = intent.getData();
                // The last path segment of the uri is expected to be the media id
                try {
                    // For a uri ending in "/42" the text after the last slash is "42", parsed and
                    // looked up in history; if anything here throws, the raw uri is wrapped in a
                    // bare MediaItem instead.
                    Long mediaId = Long.parseLong(uri.toString().substring(uri.toString().lastIndexOf("/") + 1, uri.toString().length()));
                    currentMedia = mediaRepository.findById(mediaId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    currentMedia = new MediaItem() {
                        @Override
                        public Uri getUri() {
                            return super.getUri();
                        }
                    };
                    currentMedia.setUri(uri);
                }
                // A null lookup falls back to querying the content resolver; the mime type selects
                // video or audio parsing and the first parsed row becomes the current item.
                if (currentMedia == null) {
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null) {
                        MediaRetriever mediaRetriever = new MediaRetriever(this);
                        String mimeType = getContentResolver().getType(uri);
                        if (mimeType != null && mimeType.startsWith("video")) {
                            List<VideoItem> videos = mediaRetriever.getVideos(cursor);
                            currentMedia = (videos != null) ? videos.get(0) : null;
                        } else {
                            List<AudioItem> audios = mediaRetriever.getAudios(cursor);
                            currentMedia = (audios != null) ? audios.get(0) : null;
                        }
                        cursor.close();
                    } else {
                        // With no cursor, the item carries only the uri.
                        currentMedia = new MediaItem() {
                            @Override
                            public Uri getUri() {
                                return super.getUri();
                            }
                        };
                        currentMedia.setUri(uri);
                    }
                }
                // A plain uri launch starts the service when it is not running, so it exists apart
                // from the binding; a launch from the service clears restoredFromQueue so the
                // first surface goes through startPlayback.
                if (bundle == null) {
                    if (!ServiceUtils.isServiceRunning(this, PlayerService.class)) {
                        startService(new Intent(this, PlayerService.class));
                    }
                } else if (bundle.getBoolean("launched_from_service")) {
                    restoredFromQueue = false;
                }
                launchedFromUri = true;
            } else {
                // List launches read the shared list from the MediaListHolder singleton; without a
                // list there is nothing to play and the screen closes.
                MediaListHolder bridge = MediaListHolder.getInstance();
                playlist = bridge.getMediaList();
                if (playlist == null) {
                    finish();
                    return;
                }
                referenceId = bridge.getReferenceId();
                // A bundle index marks a restore, so the first surface shows what the service
                // plays instead of restarting it. Without a bundle the "media_index" extra is
                // required; its -1 default means absent and closes the screen.
                if (bundle != null) {
                    mediaIndex = bundle.getInt("media_index");
                    currentMedia = playlist.get(mediaIndex);
                    restoredFromQueue = true;
                } else {
                    if (intent.getIntExtra("media_index", -1) != -1) {
                        mediaIndex = intent.getIntExtra("media_index", -1);
                        currentMedia = playlist.get(mediaIndex);
                    } else {
                        finish();
                    }
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Does nothing until the service is bound.
     */
    private void startPlayback() {
        if (playerService != null) {
            // Returning from the background: views are reattached and playback resumes only when
            // the service is not playing and reports it was not paused by the user.
            if (resumeVideoOnSurface) {
                if (currentMedia instanceof VideoItem) {
                    showVideoView();
                } else {
                    showAudioView();
                }
                if (!playerService.isPlaying()) {
                    if (!playerService.isPausedByUser()) {
                        playerService.togglePlayback();
                    }
                }
                resumeVideoOnSurface = false;
            } else {
                // When the service already plays an item with the same path, only views and
                // controls are refreshed; any other playing item is stopped before the new item
                // and its index go to the service.
                if (isPlaying()) {
                    MediaItem currentSong = playerService.getCurrentMedia();
                    if (currentSong != null && currentSong.getPath() != null && currentSong.getPath().equals(currentMedia.getPath())) {
                        if (currentMedia instanceof VideoItem) {
                            showVideoView();
                        } else {
                            showAudioView();
                        }
                        showControls();
                        return;
                    } else {
                        playerService.stop(false);
                    }
                }
                playerService.play(mediaIndex, currentMedia);
            }
        }
    }

    /**
     * Builds and attaches the controls view once; later calls only swap the shown item. The two
     * casts pick the setListener overload for each interface, since the activity implements both.
     */
    private void showControls() {
        if (controlsView == null)
            controlsView = PlayerControlsView.Builder
                    .with(this)
                    .setMedia(currentMedia)
                    .setExternalLaunch(launchedFromUri)
                    .setListener((PlaybackListener) this)
                    .setListener((ControlActionListener) this)
                    .attachTo(binding.controlsContainer);
        else controlsView.setMedia(currentMedia);
    }

    private void showVideoView() {
        binding.albumArt.setVisibility(View.GONE);
        binding.videoSurface.setVisibility(View.VISIBLE);
        // Attaching needs a live holder; without one only visibility changes and surfaceCreated
        // attaches later. The first size is read here and later changes come through
        // onVideoSizeChanged; player exceptions are logged and the views stay as set.
        if (surfaceHolder != null) {
            try {
                MediaPlayer mediaPlayer = playerService.getMediaPlayer();
                mediaPlayer.setDisplay(surfaceHolder);
                videoWidth = mediaPlayer.getVideoWidth();
                videoHeight = mediaPlayer.getVideoHeight();
                mediaPlayer.setOnVideoSizeChangedListener(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void showAudioView() {
        binding.videoSurface.setVisibility(View.GONE);
        binding.albumArt.setVisibility(View.VISIBLE);
        // Album art when present, otherwise the media path is handed to the image loader; the
        // default audio icon shows as placeholder.
        Object data = currentMedia.getAlbumArt() != null ? currentMedia.getAlbumArt() : currentMedia.getPath();
        ImageLoader.with(this)
                .load(data)
                .centerCrop()
                .placeholder(R.drawable.ic_default_audio)
                .into(binding.albumArt);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Stored even when zero so rotation and cycleScreenFit reuse the last reported size; a
        // zero side skips resizing.
        videoWidth = width;
        videoHeight = height;
        if (videoWidth > 0 && videoHeight > 0)
            binding.videoSurface.resize(videoWidth, videoHeight, ResizeableSurfaceView.ScaleType.fromIndex(settings.getScreenFit()));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        // Polls every 100 ms on the main thread until the service is bound, since the surface can
        // exist before onServiceConnected. A restore shows views and controls once and clears its
        // flag; every other case goes through startPlayback.
        final Handler postHandler = new Handler();
        // Retry until the service is bound
        postHandler.post(new Runnable() {
            @Override
            public void run() {
                if (playerService != null) {
                    if (restoredFromQueue) {
                        restoredFromQueue = false;
                        if (currentMedia instanceof VideoItem) {
                            showVideoView();
                        } else {
                            showAudioView();
                        }
                        showControls();
                    } else {
                        startPlayback();
                    }
                } else {
                    postHandler.postDelayed(this, 100);
                }
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // A null holder makes showVideoView skip attaching and onResume wait for a new surface
        // before playing video.
        surfaceHolder = null;
    }

    public void togglePlayPause() {
        if (playerService != null) {
            playerService.togglePlayback();
        }
    }

    /**
     * true pauses and false resumes; both pass true to the service, unlike the pause in onPause.
     */
    public void setPlayback(boolean forceStop) {
        if (playerService != null) {
            if (forceStop)
                playerService.pause(true);
            else
                playerService.resume(true);
        }
    }

    /**
     * These accessors report false or zero while the service is unbound.
     */
    public boolean isPlaying() {
        return playerService != null && playerService.isPlaying();
    }

    public boolean isReady() {
        return playerService != null && playerService.isReady();
    }

    public long getPosition() {
        return playerService != null ? playerService.getPosition() : 0;
    }

    public long getDuration() {
        return playerService != null ? playerService.getDuration() : 0;
    }

    public int getAudioSessionId() {
        return playerService != null ? playerService.getAudioSessionId() : 0;
    }

    private void applyOrientation() {
        // 0 follows the sensor, 1 locks portrait, 2 allows either landscape; other values leave
        // the requested orientation unchanged.
        switch (settings.getRotationLock()) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
        }
    }

    @Override
    public void onTrackPrepared(int index, MediaItem item) {
        // Index and item are taken from the service so items chosen by service skips or shuffle
        // are reflected here.
        mediaIndex = index;
        currentMedia = item;
        showControls();
        if (item instanceof VideoItem) {
            showVideoView();
        } else {
            showAudioView();
        }
        // Mode names are compared ignoring case. In "Ask on startup" the saved position is
        // restored and the controls show a resume message, in "On" it is restored silently, each
        // 100 ms later. Less than 15 s left means no seek: duration 60000 with history at 50000
        // leaves 10000, below 15000.
        if (this.resumePrefs.getResumeMode().equalsIgnoreCase("Ask on startup")) {
            new Handler().postDelayed(() -> {
                if (item.getPlaybackHistory() != null) {
                    int resumePoint = item.getPlaybackHistory().getPosition();
                    if (item.getDuration() - resumePoint >= 15 * 1000) {
                        if (playerService != null) {
                            playerService.seekTo(resumePoint);
                        }
                        controlsView.showResumeMessage();
                    }
                }
            }, 100);
        } else if (this.resumePrefs.getResumeMode().equalsIgnoreCase("On")) {
            new Handler().postDelayed(() -> {
                if (item.getPlaybackHistory() != null) {
                    int resumePoint = item.getPlaybackHistory().getPosition();
                    if (item.getDuration() - resumePoint >= 15 * 1000) {
                        if (playerService != null) {
                            playerService.seekTo(resumePoint);
                        }
                    }
                }
            }, 100);
        }
    }

    @Override
    public void onPlaybackStopping() {
        // Records each list index once; uri launches with no list, an empty list and indexes at or
        // past the end are not recorded.
        if (!playedIndexes.contains(mediaIndex) && playlist != null && !playlist.isEmpty() && mediaIndex < playlist.size())
            playedIndexes.add(mediaIndex);
    }

    @Override
    public void onTrackAdvanced() {
        // Mode 1, set by the play-single action, closes after any advance; mode 3, set by
        // play-all, closes after the last item, e.g. index 4 in a 5-item list gives 4 + 1 == 5.
        if ((settings.getPlaybackMode() == 1) || (settings.getPlaybackMode() == 3 && playlist != null && mediaIndex + 1 == playlist.size())) {
            finish();
        }
    }

    /*
     * Controls Callbacks
     * */

    @Override
    public void seekTo(int time) {
        if (playerService != null) {
            playerService.seekTo(time);
        }
    }

    @Override
    public void onNext() {
        if (playerService != null) {
            // Mode 0, set by the shuffle action, turns next into a random skip; onPrevious does
            // the same.
            if (settings.getPlaybackMode() == 0) {
                playerService.skip(PlayerService.SkipAction.Shuffle, false);
            } else {
                playerService.skip(PlayerService.SkipAction.Next, false);
            }
        }
    }

    @Override
    public void onPrevious() {
        if (playerService != null) {
            if (settings.getPlaybackMode() == 0) {
                playerService.skip(PlayerService.SkipAction.Shuffle, false);
            } else {
                playerService.skip(PlayerService.SkipAction.Previous, false);
            }
        }
    }

    @Override
    public void onRewind() {
        if (playerService != null) {
            // Steps back 10 s; at 7000 ms, 7000 - 10000 is not above 0, so it seeks to 0 without
            // showing the message.
            if (playerService.getPosition() - 10000 > 0) {
                controlsView.showSeekMessage("-10s");
                playerService.seekTo(playerService.getPosition() - 10000);
            } else {
                playerService.seekTo(0);
            }
        }
    }

    @Override
    public void onFastForward() {
        if (playerService != null) {
            // Steps ahead 10 s; with duration 60000 at position 55000, 65000 is not below 60000,
            // so it seeks to the end without the message.
            if (playerService.getPosition() + 10000 < playerService.getDuration()) {
                controlsView.showSeekMessage("+10s");
                playerService.seekTo(playerService.getPosition() + 10000);
            } else {
                playerService.seekTo(playerService.getDuration());
            }
        }
    }

    @Override
    public void showQueue() {
        // The dialog is kept in a field so onConfigurationChanged can refresh it. Picking an entry
        // sets index and item and goes through startPlayback, which stops a different playing item
        // first.
        queueDialog = QueueDialog.Builder.with(this)
                .setTitle(getString(R.string.heading_media_queue))
                .setCurrentIndex(mediaIndex)
                .setColor(getResources().getColor(R.color.colorPrimary_wh))
                .setCancelable(true)
                .setCallback(new QueueDialog.Callback() {
                    @Override
                    public void onItemSelected(int position, MediaItem media) {
                        mediaIndex = position;
                        currentMedia = media;
                        startPlayback();
                    }

                    @Override
                    public void onDismissed() {

                    }
                })
                .build();
        queueDialog.show();
    }

    @Override
    public void onQueueClosed() {

    }

    @Override
    public void toggleRotationLock() {
        // Cycles 0, 1, 2, then back to 0; any value at 2 or above wraps to auto rotate. The
        // pre-increment stores the new value, e.g. 1 becomes 2 and shows "Landscape Lock".
        int currentLock = settings.getRotationLock();
        String displayText;
        if (currentLock >= 2) {
            settings.setRotationLock(0);
            displayText = "Auto Rotate";
        } else {
            settings.setRotationLock(++currentLock);
            displayText = (currentLock == 1) ? "Portrait Lock" : "Landscape Lock";
        }
        Toast.makeText(this, displayText, Toast.LENGTH_SHORT).show();
        applyOrientation();
    }

    @Override
    public void toggleNightMode() {
        String displayText;
        // Turning day mode off is reported as night mode enabled; the controls then reapply their
        // look from the setting.
        if (settings.isDayMode()) {
            settings.setDayMode(false);
            displayText = "Night mode enabled";
        } else {
            settings.setDayMode(true);
            displayText = "Night mode disabled";
        }
        Toast.makeText(this, displayText, Toast.LENGTH_SHORT).show();
        controlsView.applyNightMode();
    }

    @Override
    public void cycleScreenFit() {
        // Cycles 0 to 3 and back to 0 with a matching toast; fromIndex maps the stored value to
        // the scale type, and the resize needs a known video size.
        int fit = settings.getScreenFit();
        String displayText = "";
        if (fit >= 3) {
            settings.setScreenFit(0);
            displayText = "Fit Screen";
        } else {
            settings.setScreenFit(++fit);
            switch (fit) {
                case 1:
                    displayText = "Crop Screen";
                    break;
                case 2:
                    displayText = "Stretch Screen";
                    break;
                case 3:
                    displayText = "100%";
                    break;
            }
        }
        Toast.makeText(this, displayText, Toast.LENGTH_SHORT).show();
        if (videoWidth > 0 && videoHeight > 0)
            binding.videoSurface.resize(videoWidth, videoHeight, ResizeableSurfaceView.ScaleType.fromIndex(settings.getScreenFit()));
    }

    @Override
    public void onSurfaceModeChanged(ResizeableSurfaceView.SurfaceMode mode) {
    }

    @Override
    public void toggleBackgroundPlay() {
        String displayText;
        // Enabling closes the screen after 500 ms, and finish then leaves the service running
        // because the setting is already on. Disabling keeps the screen open.
        if (settings.isBackgroundPlay()) {
            settings.setBackgroundPlay(false);
            displayText = "Background Play disabled";
        } else {
            settings.setBackgroundPlay(true);
            displayText = "Background Play enabled";
            new Handler().postDelayed(this::finish, 500);
        }
        Toast.makeText(this, displayText, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void shareMedia() {
        // The file is scanned first, so the callback gets a content uri to share as the stream;
        // the chooser is started from that callback.
        MediaScannerConnection.scanFile(this,
                new String[]{currentMedia.getPath()}, null, (path, uri) -> {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType(currentMedia instanceof VideoItem ? "video/*" : "audio/*");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, currentMedia.getName());
                    shareIntent.putExtra(Intent.EXTRA_TITLE, currentMedia.getName());
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    startActivity(Intent.createChooser(shareIntent, "Share this video"));
                });
    }

    @Override
    public void onMenuItemSelected(int itemId) {
        switch (itemId) {
            case R.id.action_details:
                DetailsDialogBuilder detailsDialog = DetailsDialogBuilder
                        .with(this)
                        .setTitle(getString(R.string.heading_media_detail))
                        .setColor(getResources().getColor(R.color.colorPrimary_wh))
                        .showIcon(true)
                        .setIcon(R.drawable.icd_details)
                        .setCallback(new DetailsDialogCallback() {
                            @Override
                            public void onPositive() {

                            }

                            @Override
                            public void onNegative() {

                            }
                        });
                // Every item gets the common rows; media type 1 adds resolution and type 2 adds
                // artist and album, and the casts rely on those codes matching VideoItem and
                // AudioItem.
                detailsDialog.addRow("Name: ", currentMedia.getName())
                        .addRow("Path: ", currentMedia.getPath())
                        .addRow("Size: ", currentMedia.getSize())
                        .addRow("Duration: ", currentMedia.getDurationText())
                        .addRow("Date Added: ", currentMedia.getDateAdded())
                        .addRow("Mime: ", currentMedia.getMimeType())
                        .addRow("Directory: ", currentMedia.getFolder() != null ? currentMedia.getFolder().getName() : null);
                if (currentMedia.getMediaType() == 1) {
                    detailsDialog.addRow("Resolution: ", ((VideoItem) currentMedia).getResolution());
                } else if (currentMedia.getMediaType() == 2) {
                    detailsDialog.addRow("Artist: ", ((AudioItem) currentMedia).getArtist());
                    detailsDialog.addRow("Album: ", ((AudioItem) currentMedia).getAlbum());
                }
                detailsDialog.show();
                break;

            case R.id.action_delete:
                DialogBuilder
                        .with(this)
                        .setTitle("Delete Media")
                        .setMessage("Are you sure you want to delete \"" + currentMedia.getName() + "\"?")
                        .setColor(getResources().getColor(R.color.colorPrimary_wh))
                        .showIcon(true)
                        .setIcon(R.drawable.ic_delete_bk)
                        .setCallback(new DialogCallback() {
                            @Override
                            public void onPositive() {
                                // An item with no path, such as one built from a raw uri, is not
                                // deleted; the screen just closes.
                                if (currentMedia.getPath() == null) {
                                    finish();
                                } else {
                                    // Removes the file through MediaRetriever by id and its
                                    // history entry by path.
                                    MediaRetriever retriever = new MediaRetriever(PlayerActivity.this);
                                    retriever.deleteMedia(currentMedia.getId(), true);
                                    mediaRepository.deleteByPath(currentMedia.getPath());
                                    // After removal, mediaIndex points at the item that followed
                                    // the deleted one. The service is paused and told about the
                                    // deletion before the next item starts. A uri launch has no
                                    // playlist, so nothing is removed and the screen closes below.
                                    if (playlist != null)
                                        playlist.remove(mediaIndex);

                                    if (playerService != null) {
                                        playerService.pause(false);
                                        playerService.onMediaDeleted();
                                    }
                                    // Modes 1 and 2, set by the play-single and loop-single
                                    // actions, close the screen after a delete.
                                    if (settings.getPlaybackMode() == 1 || settings.getPlaybackMode() == 2) {
                                        finish();
                                    } else {
                                        // No list, an empty one, or an index past the end,
                                        // closes the screen. Shuffle lets the service choose.
                                        if (playerService != null && playlist != null && playlist.size() > 0) {
                                            if (settings.getPlaybackMode() == 0) {
                                                playerService.skip(PlayerService.SkipAction.Shuffle, false);
                                            } else if (mediaIndex < playlist.size()) {
                                                currentMedia = playlist.get(mediaIndex);
                                                startPlayback();
                                            } else {
                                                finish();
                                            }
                                        } else finish();
                                    }
                                }
                            }

                            @Override
                            public void onNegative() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        }).show();
                break;

            case R.id.action_background_play:
                // Same toggle as toggleBackgroundPlay without the toast, and the service is told
                // about the change.
                if (settings.isBackgroundPlay()) {
                    settings.setBackgroundPlay(false);
                } else {
                    settings.setBackgroundPlay(true);
                    new Handler().postDelayed(this::finish, 500);
                }
                if (playerService != null) {
                    playerService.onBackgroundPlayToggled();
                }
                break;

            case R.id.action_shuffle:
                // The stored mode 0 to 4 is read by onNext, onPrevious, onTrackAdvanced and the
                // delete path.
                settings.setPlaybackMode(0);
                break;

            case R.id.action_play_all:
                settings.setPlaybackMode(3);
                break;

            case R.id.action_play_single:
                settings.setPlaybackMode(1);
                break;

            case R.id.action_loop_all:
                settings.setPlaybackMode(4);
                break;

            case R.id.action_loop_single:
                settings.setPlaybackMode(2);
                break;


        }
    }

    /*
     * Runnables
     * */
    private static class ProgressUpdateTask implements Runnable {
        /**
         * Held weakly so the repeating task does not keep the activity reachable; once it is
         * collected, run stops reposting.
         */
        private WeakReference<PlayerActivity> activityRef;

        ProgressUpdateTask(PlayerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            final PlayerActivity playerActivity = activityRef.get();
            if (playerActivity != null) {
                // Only while resumed with controls present: when the window's full-screen state
                // differs from what the controls show, onConfigurationChanged reapplies the
                // landscape or portrait layout.
                if (PlayerActivity.playerState == 2 && playerActivity.controlsView != null) {
                    boolean fullScreen = ScreenUtils.isFullScreen(playerActivity);
                    if (fullScreen != playerActivity.controlsView.isFullScreen()) {
                        playerActivity.onConfigurationChanged(playerActivity.getResources().getConfiguration());
                    }
                }
                // Reposts through the activity's own handler every 500 ms, for as long as the
                // activity can still be reached.
                playerActivity.handler.postDelayed(this, 500);
            }
        }
    }
}
