/*
 * Runs the playback screen: it resolves one media item, either from an incoming data URI or from a
 * position in the shared MediaLibrary list, hands it to PlayerService, and shows it on a
 * TextureView or as artwork. onCreate prepares the binding, the preferences, a RefreshTask loop
 * that repeats every 500 ms and the storage permissions, then loadMedia picks the item. onResume
 * binds the service, while onPause detaches the display, sets pendingResume and unbinds. Rotation,
 * resize, repeat, mute, night and background settings live in PlayerPreferences; the toggles cycle
 * them, and the layout code and finish read them back.
 */
package uk.almenex.video.player.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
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

import uk.almenex.video.player.Applications.GlideHelper;
import uk.almenex.video.player.Applications.GlideRequestBuilder;
import uk.almenex.video.player.R;
import uk.almenex.video.player.Services.PlayerService;
import uk.almenex.video.player.callback.PlaybackControls;
import uk.almenex.video.player.callback.MenuItemListener;
import uk.almenex.video.player.customViews.PlayerControls;
import uk.almenex.video.player.customViews.ResizeableTextureView;
import uk.almenex.video.player.database.MediaRepository;
import uk.almenex.video.player.mediastore.MediaStoreQuery;
import uk.almenex.video.player.databinding.VideoSurfaceBinding;
import uk.almenex.video.player.dialog.AlertDialogFragment;
import uk.almenex.video.player.dialog.DetailsDialogFragment;
import uk.almenex.video.player.dialog.MediaQueueDialogFragment;
import uk.almenex.video.player.model.AudioItem;
import uk.almenex.video.player.model.MediaItem;
import uk.almenex.video.player.model.MediaLibrary;
import uk.almenex.video.player.model.VideoItem;
import uk.almenex.video.player.prefs.LibraryPreferences;
import uk.almenex.video.player.prefs.PlayerPreferences;
import uk.almenex.video.player.storage.StoragePaths;
import uk.almenex.video.player.util.DeviceUtil;
import uk.almenex.video.player.util.DisplayUtils;
import uk.almenex.video.player.util.ServiceUtils;

/**
 * Acts as the permission listener for Dexter, the texture listener, the video size listener and
 * the callback and control target for the service and the controls, so all of these route into one
 * instance's fields.
 */
public class PlayerActivity extends BaseTransitionActivity implements MultiplePermissionsListener, PermissionRequestErrorListener, TextureView.SurfaceTextureListener, MediaPlayer.OnVideoSizeChangedListener, PlayerService.PlayerCallback, PlaybackControls,
        MenuItemListener, PlayerControls.ZoomListener {
    /**
     * Holds 1 after onCreate, 2 after onResume, 3 after onPause and -1 after onDestroy;
     * RefreshTask acts only while it is 2. It is static, so it describes the most recent instance.
     */
    public static int activityState = -1;
    /**
     * onPause unbinds only while this is true and clears it after unbinding.
     */
    public static boolean serviceBound = false;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    /**
     * Set at the very start of loadMedia, so onResume loads at most once even when loading ends in
     * finish().
     */
    private boolean intentHandled;
    /**
     * Set by onPause and consumed by resumePlayback, which then restarts playback instead of
     * loading the item again.
     */
    private boolean pendingResume;
    /**
     * hasDataUri is true only for URI launches and reaches the controls as their fullscreen flag.
     */
    boolean launchedFromService, hasDataUri;
    /**
     * Directory id of the library list, passed back to MainActivity as "reference_id" when
     * finishing.
     */
    private int referenceId;
    List<MediaItem> playlist;
    MediaItem currentMedia;
    private Handler handler;
    private VideoSurfaceBinding binding;
    private int videoWidth, videoHeight;
    private PlayerControls controlsView;
    PlayerService playerService;
    private MediaQueueDialogFragment queueDialog;
    MediaRepository mediaRepository;
    PlayerPreferences playbackPrefs;
    private LibraryPreferences prefs;
    /**
     * Stays -1 for URI launches; for library launches it indexes playlist and is the index given
     * to PlayerService.load.
     */
    int currentIndex = -1;
    /**
     * Returned to the caller as the "played_indexes" result extra on finish.
     */
    private List<Integer> playedIndexes;
    private UnifiedNativeAd nativeAd;
    private NativeAd facebookAd;
    /**
     * The same connection object must be passed to bindService and unbindService, so it is created
     * once per activity.
     */
    private ServiceConnection serviceConnection = new PlayerActivityServiceConnection(this);

    /**
     * Either storage grant counts, so holding read access alone is enough to load media.
     */
    private boolean hasStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Values 0, 1 and 2 map to sensor, portrait and sensor-landscape; any other value leaves the
     * requested orientation unchanged.
     */
    private void applyOrientation() {
        switch (playbackPrefs.getScreenRotation()) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                return;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                return;
            default:
                return;
        }
    }

    /**
     * Builds the controls once and attaches them inside surfaceContainer; later calls from
     * playMedia and resumePlayback only swap the media shown.
     */
    final void setupControls() {
        if (controlsView == null) {
            PlayerControls.Builder controlsBuilder = PlayerControls.Builder.create(this);
            controlsBuilder.setMediaItem(currentMedia);
            controlsBuilder.setZoomListener(this);
            controlsBuilder.setFullscreen(hasDataUri);
            controlsBuilder.setMenuItemListener(this);
            controlsBuilder.setControlListener(this);
            controlsView = controlsBuilder.attach(binding.surfaceContainer);
            return;
        }
        controlsView.setMedia(currentMedia);
    }

    /**
     * Resolves currentMedia and, for library launches, currentIndex, falling back in stages until
     * an item exists or the activity finishes.
     */
    private void loadMedia() {
        // Set before any early return so a failed load is not retried on the next resume.
        intentHandled = true;
        Intent intent = getIntent();
        if (intent != null) {
            Uri contentUri;
            // Present when the launch carries the "intent_bundle" extra; its absence decides
            // whether the service must be started below.
            Bundle data = intent.getBundleExtra("intent_bundle");
            if (intent.getData() != null) {
                contentUri = intent.getData();
                // A URI ending in a numeric id is first looked up in the local media store
                try {
                    // For example, ".../media/42" parses to 42. A tail that is not a number throws
                    // NumberFormatException, and the catch then wraps the raw URI as a local
                    // source.
                    long mediaId = Long.parseLong(contentUri.toString().substring(contentUri.toString().lastIndexOf("/") + 1));
                    currentMedia = mediaRepository.getMedia(mediaId);
                } catch (Exception e) {
                    e.printStackTrace();
                    currentMedia = new PlayerLocalUriSource(this);
                    currentMedia.setContentUri(contentUri);
                }
                // The repository can return null for an unknown id, so the content resolver is
                // queried next.
                if (currentMedia == null) {
                    // A null cursor means the resolver could not serve the URI, which leads to the
                    // stream source below.
                    Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
                    if (cursor != null) {
                        MediaStoreQuery parser = new MediaStoreQuery(this);
                        // The MIME type chooses the parser; only the first parsed row is used.
                        String contentType = getContentResolver().getType(contentUri);
                        if (contentType == null || !contentType.startsWith("video")) {
                            List<VideoItem> mediaList = parser.parseAudio(cursor);
                            if (mediaList != null && mediaList.size() > 0) {
                                currentMedia = mediaList.get(0);
                            }
                        } else {
                            List<AudioItem> mediaList = parser.parseVideo(cursor);
                            if (mediaList != null && mediaList.size() > 0) {
                                currentMedia = mediaList.get(0);
                            }
                        }
                        // Closed before the fallback so the cursor is released on both outcomes.
                        cursor.close();
                        // A cursor that yields no rows still produces an item, wrapped as a remote
                        // URI source.
                        if (currentMedia == null) {
                            currentMedia = new PlayerRemoteUriSource(this);
                            currentMedia.setContentUri(contentUri);
                        }
                    } else {
                        currentMedia = new PlayerStreamUriSource(this);
                        currentMedia.setContentUri(contentUri);
                    }
                }
                // Without a bundle the service is started only if it is not already running.
                if (data == null) {
                    if (!ServiceUtils.isServiceRunning(this, PlayerService.class)) {
                        startService(new Intent(this, PlayerService.class));
                    }
                } else if (data.getBoolean("launched_from_service")) {
                    launchedFromService = false;
                }
                hasDataUri = true;
            } else {
                // Library launches use the list that the library screen left in MediaLibrary.
                MediaLibrary library = MediaLibrary.getInstance();
                playlist = library.getItems();
                // Started, not only bound, so background play outlives this activity's unbind.
                startService(new Intent(this, PlayerService.class));
                if (playlist != null) {
                    referenceId = library.getDirectoryId();
                    if (data != null) {
                        // The index must be inside playlist, since get throws for any other value.
                        currentIndex = data.getInt("media_index");
                        currentMedia = playlist.get(currentIndex);
                        launchedFromService = true;
                        return;
                    } else if (intent.getIntExtra("media_index", -1) != -1) {
                        currentIndex = intent.getIntExtra("media_index", -1);
                        currentMedia = playlist.get(currentIndex);
                        return;
                    } else {
                        // A playlist with no index from either source has no item to play, so the
                        // screen closes.
                        finish();
                        return;
                    }
                }
                // Reached only when the library has no list.
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Shows the artwork view instead of the texture and loads the image through Glide with the
     * default audio placeholder.
     */
    final void showAudioArt() {
        binding.videoTextureView.setVisibility(View.GONE);
        binding.albumArtView.setVisibility(View.VISIBLE);
        // The thumbnail URI is used when present, otherwise the key.
        GlideRequestBuilder<Drawable> requestBuilder = GlideHelper.getGlideRequests(this).load(currentMedia.getThumbnailUri() != null ? currentMedia.getThumbnailUri() : currentMedia.getKey());
        requestBuilder.applyDefaultOptions();
        requestBuilder.placeholder(R.drawable.ic_default_audio);
        requestBuilder.apply(binding.albumArtView);
    }

    /**
     * Shows the texture view and routes the player's output into it.
     */
    final void showVideo() {
        binding.albumArtView.setVisibility(View.GONE);
        binding.videoTextureView.setVisibility(View.VISIBLE);
        // The surface is attached only once the texture exists. The video size read here is 0
        // until the player knows it, and any player failure is only logged. The surface made on
        // the previous call is released once it is replaced.
        if (surfaceTexture != null) {
            try {
                MediaPlayer player = playerService.getMediaPlayer();
                if (surface != null) surface.release();
                surface = new Surface(surfaceTexture);
                player.setSurface(surface);
                videoWidth = player.getVideoWidth();
                videoHeight = player.getVideoHeight();
                // Later size reports arrive in onVideoSizeChanged, which re-lays out the texture.
                player.setOnVideoSizeChangedListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs a connected service and does nothing without one. After a pause it only reattaches the
     * display and restarts; otherwise it either reuses what the service is already playing or
     * loads currentMedia.
     */
    final void resumePlayback() {
        if (playerService != null) {
            if (pendingResume) {
                if (currentMedia instanceof AudioItem) {
                    showVideo();
                } else {
                    showAudioArt();
                }
                // A pause made by the user survives leaving and returning, because playback
                // restarts only when the service is neither playing nor user-paused.
                if (!(playerService.isPlaying() || playerService.isPausedByUser())) {
                    playerService.startPlayback();
                }
                pendingResume = false;
            } else {
                if (isPlaying()) {
                    MediaItem playingItem = playerService.getCurrentItem();
                    // When the service is playing a different item, or one without a key, that
                    // item's progress is saved before the new load replaces it.
                    if (playingItem == null || playingItem.getKey() == null || !playingItem.getKey().equals(currentMedia.getKey())) {
                        playerService.saveProgress(false);
                    } else {
                        // The service is already playing this item, so only the view and controls
                        // are reattached and nothing is reloaded.
                        if (currentMedia instanceof AudioItem) {
                            showVideo();
                        } else {
                            showAudioArt();
                        }
                        setupControls();
                        return;
                    }
                }
                // URI launches pass currentIndex as -1 together with the item itself.
                playerService.load(currentIndex, currentMedia);
            }
        }
    }

    /**
     * Single-button, translucent warning dialog; its result is handled by
     * SettingsPermissionListener.
     */
    public void showPermissionSettingsDialog() {
        AlertDialogFragment.Builder permissionDialogBuilder = AlertDialogFragment.Builder.create(this);
        permissionDialogBuilder.setTitle(getString(R.string.heading_permission_warning));
        permissionDialogBuilder.setMessage(getString(R.string.message_settings_permission));
        permissionDialogBuilder.setTextColor(getResources().getColor(R.color.colorPrimary_wh));
        permissionDialogBuilder.setHideSecondButton(true);
        permissionDialogBuilder.setTranslucent(true);
        permissionDialogBuilder.setIconResId(R.drawable.icd_warning);
        permissionDialogBuilder.setListener(new SettingsPermissionListener(this));
        permissionDialogBuilder.show();
    }

    /**
     * This getter and the next two return 0 while no service is attached.
     */
    public int getBufferPercent() {
        if (playerService != null) {
            return playerService.getBufferPercent();
        }
        return 0;
    }

    public long getPosition() {
        if (playerService != null) {
            return playerService.getCurrentPosition();
        }
        return 0;
    }

    public long getDuration() {
        if (playerService != null) {
            return playerService.getDuration();
        }
        return 0;
    }

    public boolean isPlaybackCompleted() {
        return playerService != null && playerService.isCompleted();
    }

    public boolean isPlaying() {
        return playerService != null && playerService.isPlaying();
    }

    public void playOrResume() {
        if (playerService != null) {
            playerService.startPlayback();
        }
    }

    /**
     * Reduces to "Marshmallow or later and the app may not write system settings"; it is false on
     * older releases.
     */
    public boolean needsWriteSettingsPermission() {
        return DeviceUtil.isMarshmallowOrLater() && (!DeviceUtil.isMarshmallowOrLater() || !Settings.System.canWrite(getApplicationContext()));
    }

    /**
     * The stored preference decides the direction: the preference is flipped and the matching mute
     * or unmute call is made. Nothing changes while no service is attached.
     */
    public void toggleMuteVolume() {
        if (playerService != null) {
            if (playbackPrefs.isMuteVolume()) {
                playbackPrefs.setMuteVolume(false);
                playerService.unmute();
                return;
            }
            playbackPrefs.setMuteVolume(true);
            playerService.mute();
        }
    }

    @Override
    public void finish() {
        // Background mode keeps the service playing after the activity closes. Otherwise playback
        // is stopped here.
        if (!(playerService == null || playbackPrefs.isBackgroundMode())) {
            playerService.stopPlayback();
        }
        // URI launches skip the exit transition and set no result.
        if (getIntent().getData() != null) {
            setSkipTransition(true);
        } else {
            // When MainActivity is not active it is started with referenceId so a library screen
            // exists behind this one.
            if (MainActivity.activeState == -1) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("reference_id", referenceId);
                startActivityWithTransition(intent);
            }
            Intent resultIntent = new Intent();
            // The raw cast lets the List be passed as the ArrayList the extra requires; it holds
            // the indexes gathered by addPlayedIndex.
            resultIntent.putIntegerArrayListExtra("played_indexes", (ArrayList) playedIndexes);
            setResult(RESULT_OK, resultIntent);
        }
        super.finish();
    }

    @Override
    public void toggleBackgroundPlay() {
        String message;
        if (playbackPrefs.isBackgroundMode()) {
            playbackPrefs.setBackgroundMode(false);
            message = "Background Play disabled";
        } else {
            playbackPrefs.setBackgroundMode(true);
            new Handler().postDelayed(this::finish, 500L);
            message = "Background Play enabled";
        }
        // Called after the preference changes so the service reads the new mode.
        if (playerService != null) playerService.updateForeground();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // While the controls are locked, back presses are ignored.
        if (!(this.controlsView != null && this.controlsView.isLocked())) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.controlsView != null) {
            // Controls show in landscape and hide in portrait, which is the state RefreshTask checks
            // against.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.controlsView.unhide();
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.controlsView.hide();
            }
            // Re-fits the texture to the new screen size with the stored resize mode; skipped
            // until a positive video size is known.
            if ((this.currentMedia instanceof AudioItem) && this.videoWidth > 0 && this.videoHeight > 0) {
                this.binding.videoTextureView.setVideoLayout((int) DisplayUtils.getScreenWidth(this, DisplayUtils.DisplayUnit.PIXEL), (int) DisplayUtils.getScreenHeight(this, DisplayUtils.DisplayUnit.PIXEL), this.videoWidth, this.videoHeight, ResizeableTextureView.ScaleMode.fromIndex(this.playbackPrefs.getScreenResize()));
            }
        }
        // An open queue dialog is resized for the new orientation.
        if (this.queueDialog != null && this.queueDialog.isShown()) {
            this.queueDialog.adjustWindowSize();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the instance as created but not yet resumed, so RefreshTask stays idle until
        // onResume.
        activityState = 1;
        if (DeviceUtil.isLollipopOrLater()) {
            // Lets the window extend under the system bars.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        if (DeviceUtil.isLollipopOrLater()) {
            // setStatusBarColor exists only from Lollipop on.
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_player);
        mediaRepository = new MediaRepository(getApplicationContext());
        prefs = new LibraryPreferences(this);
        playbackPrefs = new PlayerPreferences(this);
        playedIndexes = new ArrayList<>();
        // Applied before media loads so the first layout already uses the stored rotation.
        applyOrientation();
        handler = new Handler();
        // Starts the refresh loop; RefreshTask reposts itself every 500 ms.
        handler.post(new RefreshTask(this));
        // Registered before the texture exists so onSurfaceTextureAvailable fires when it is
        // created.
        binding.videoTextureView.setSurfaceTextureListener(this);
        // A missing grant starts the Dexter request; otherwise only the write-settings check can
        // prompt.
        if (!hasStoragePermission()) {
            requestPermissions();
        } else if (needsWriteSettingsPermission()) {
            showPermissionSettingsDialog();
        }
        // Without a grant, loading waits for a later onResume, where intentHandled is still false.
        if (hasStoragePermission()) {
            loadMedia();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared state so RefreshTask ignores this instance.
        activityState = -1;
        // Releases whichever ad objects this instance holds.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (facebookAd != null) {
            facebookAd.destroy();
        }
    }

    @Override
    public void onError(DexterError error) {
        // Dexter reports request errors here, and only a toast is shown.
        Toast.makeText(this, R.string.message_dexter_permission_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the instance as paused, which stops RefreshTask from re-laying out.
        activityState = 3;
        // Only once media has been loaded: the display is detached so the player stops drawing to
        // a view that may go away, and the next resume goes through the pendingResume path.
        if (intentHandled) {
            if (!(this.playerService == null || this.playerService.getMediaPlayer() == null)) {
                this.playerService.getMediaPlayer().setDisplay(null);
            }
            this.pendingResume = true;
        }
        if (serviceBound) {
            // Background mode keeps playing while the screen is away; otherwise playback pauses.
            if (!this.playbackPrefs.isBackgroundMode()) {
                this.playerService.pause(false);
            }
            // The callback is cleared before unbinding so the service stops calling into a paused
            // activity.
            this.playerService.setCallback(null);
            unbindService(this.serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        AlertDialogFragment.Builder permissionDialogBuilder = AlertDialogFragment.Builder.create(this);
        permissionDialogBuilder.setCancelable(false);
        permissionDialogBuilder.setTitle(getString(R.string.heading_permission_allow));
        permissionDialogBuilder.setMessage(getString(R.string.message_read_write_permission));
        permissionDialogBuilder.setTextColor(getResources().getColor(R.color.colorPrimary_wh));
        permissionDialogBuilder.setTranslucent(true);
        permissionDialogBuilder.setIconResId(R.drawable.icd_warning);
        permissionDialogBuilder.setListener(new PlayerPermissionListener(this, token));
        permissionDialogBuilder.show();
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.areAllPermissionsGranted()) {
            if (needsWriteSettingsPermission()) {
                showPermissionSettingsDialog();
            }
        } else if (!hasStoragePermission()) {
            if (!DeviceUtil.isMarshmallowOrLater() || (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                finish();
                return;
            }
            AlertDialogFragment.Builder permissionDialogBuilder = AlertDialogFragment.Builder.create(this);
            permissionDialogBuilder.setTitle(getString(R.string.heading_permission_allow));
            permissionDialogBuilder.setMessage(getString(R.string.message_read_write_permission));
            permissionDialogBuilder.setTextColor(getResources().getColor(R.color.colorPrimary_wh));
            permissionDialogBuilder.setTranslucent(true);
            permissionDialogBuilder.setIconResId(R.drawable.icd_warning);
            permissionDialogBuilder.setListener(new PermissionDeniedListener(this));
            permissionDialogBuilder.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // State 2 is the only state in which RefreshTask acts.
        activityState = 2;
        if (hasStoragePermission()) {
            if (!this.intentHandled) {
                loadMedia();
            }
            // A bind happens on every resume and is paired with the unbind in onPause.
            bindService(new Intent(this, PlayerService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
            // A pending resume proceeds only for a VideoItem or once the texture exists.
            if (this.pendingResume && ((this.currentMedia instanceof VideoItem) || this.surfaceTexture != null)) {
                resumePlayback();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        Handler startupHandler = new Handler();
        startupHandler.post(new PlayerStartupRunnable(this, startupHandler));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Cleared so showVideo skips attaching a surface that no longer exists. Returning true
        // lets the view release the texture.
        surfaceTexture = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            this.binding.videoTextureView.setVideoLayout((int) DisplayUtils.getScreenWidth(this, DisplayUtils.DisplayUnit.PIXEL), (int) DisplayUtils.getScreenHeight(this, DisplayUtils.DisplayUnit.PIXEL), this.videoWidth, this.videoHeight, ResizeableTextureView.ScaleMode.fromIndex(this.playbackPrefs.getScreenResize()));
        }
    }

    /**
     * Asks for StoragePaths.PERMISSIONS through Dexter, with this activity as both the result and
     * error listener; onSameThread delivers the callbacks on the calling thread.
     */
    public void requestPermissions() {
        Dexter.withActivity(this).withPermissions(StoragePaths.PERMISSIONS).withListener(this).onSameThread().withErrorListener(this).check();
    }

    /**
     * true calls pause(true) and false calls pauseForUser(true); the two paths differ only in
     * which service method runs.
     */
    public void pausePlayback(boolean updateNotification) {
        if (playerService != null) {
            if (updateNotification) {
                playerService.pause(true);
            } else {
                playerService.pauseForUser(true);
            }
        }
    }

    @Override
    public void rewind() {

    }

    @Override
    public void seekTo(int time) {
        if (playerService != null) {
            playerService.seekTo(time);
        }
    }

    @Override
    public void toggleNightMode() {
        String message;
        if (playbackPrefs.isNightMode()) {
            playbackPrefs.setNightMode(false);
            message = "Night mode disabled";
        } else {
            playbackPrefs.setNightMode(true);
            message = "Night mode enabled";
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        controlsView.updateNightMode();
    }

    @Override
    public void showMediaQueue() {
        MediaQueueDialogFragment.Builder queueDialogBuilder = MediaQueueDialogFragment.Builder.create(this);
        queueDialogBuilder.setTitle(getString(R.string.heading_media_queue));
        queueDialogBuilder.setScrollPosition(currentIndex);
        queueDialogBuilder.setTextColor(getResources().getColor(R.color.colorPrimary_wh));
        queueDialogBuilder.setTranslucent(true);
        queueDialogBuilder.setListener(new PlayerSelectionListener(this));
        queueDialog = queueDialogBuilder.build();
        queueDialog.showQueue();
    }

    @Override
    public void share() {
        MediaScannerConnection.scanFile(this, new String[]{this.currentMedia.getKey()}, null, (path, uri) -> {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType(currentMedia instanceof AudioItem ? "video/*" : "audio/*");
            intent.putExtra("android.intent.extra.SUBJECT", currentMedia.getDisplayName());
            intent.putExtra("android.intent.extra.TITLE", currentMedia.getDisplayName());
            intent.putExtra("android.intent.extra.STREAM", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            startActivity(Intent.createChooser(intent, "Share this video"));
        });
    }

    @Override
    public void skipBack() {
        if (this.playerService != null) {
            if (this.playerService.getCurrentPosition() - 10000 > 0) {
                this.controlsView.showMessage("-10s");
                this.playerService.seekTo(this.playerService.getCurrentPosition() - 10000);
                return;
            }
            this.playerService.seekTo(0);
        }
    }

    @Override
    public void toggleRotation() {
        String message;
        int rotation = this.playbackPrefs.getScreenRotation();
        if (rotation >= 2) {
            this.playbackPrefs.setScreenRotation(0);
            message = "Auto Rotate";
        } else {
            int nextRotation = rotation + 1;
            this.playbackPrefs.setScreenRotation(nextRotation);
            message = nextRotation == 1 ? "Portrait Lock" : "Landscape Lock";
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        applyOrientation();
    }

    @Override
    public void playPrevious() {
        if (this.playerService != null) {
            if (this.playbackPrefs.getRepeatMode() == 0) {
                this.playerService.skip(PlayerService.SkipMode.Shuffle, false);
            } else {
                this.playerService.skip(PlayerService.SkipMode.Previous, false);
            }
        }
    }

    @Override
    public void toggleResize() {
        String message;
        int resize = this.playbackPrefs.getScreenResize();
        if (resize >= 3) {
            this.playbackPrefs.setScreenResize(0);
            message = "Fit Screen";
        } else {
            int nextResize = resize + 1;
            this.playbackPrefs.setScreenResize(nextResize);
            message = nextResize == 1 ? "Crop Screen" : nextResize == 2 ? "Stretch Screen" : nextResize == 3 ? "100%" : "";
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            this.binding.videoTextureView.setVideoLayout((int) DisplayUtils.getScreenWidth(this, DisplayUtils.DisplayUnit.PIXEL), (int) DisplayUtils.getScreenHeight(this, DisplayUtils.DisplayUnit.PIXEL), this.videoWidth, this.videoHeight, ResizeableTextureView.ScaleMode.fromIndex(this.playbackPrefs.getScreenResize()));
        }
    }

    @Override
    public void onPlaybackEnded() {
        if (this.playbackPrefs.getRepeatMode() == 1) {
            finish();
        } else if (this.playbackPrefs.getRepeatMode() == 3) {
            if (this.playlist != null && this.currentIndex + 1 == this.playlist.size()) {
                finish();
            }
        }
    }

    @Override
    public void fastForward() {
        if (this.playerService != null) {
            if (this.playerService.getCurrentPosition() + 10000 < this.playerService.getDuration()) {
                this.controlsView.showMessage("+10s");
                this.playerService.seekTo(this.playerService.getCurrentPosition() + 10000);
                return;
            }
            this.playerService.seekTo(this.playerService.getDuration());
        }
    }

    @Override
    public void playNext() {
        if (this.playerService != null) {
            if (this.playbackPrefs.getRepeatMode() == 0) {
                this.playerService.skip(PlayerService.SkipMode.Shuffle, false);
            } else {
                this.playerService.skip(PlayerService.SkipMode.Next, false);
            }
        }
    }

    @Override
    public void playMedia(int position, MediaItem data) {
        currentIndex = position;
        currentMedia = data;
        setupControls();
        if (data instanceof AudioItem) {
            showVideo();
        } else {
            showAudioArt();
        }
        // "Ask on startup" seeks and offers a snackbar, "On" seeks silently, and any other value
        // never seeks. Both check 100 ms later and only when getDuration() exceeds the resume
        // point by at least 15000, e.g. 60000 against 40000 seeks to 40000.
        if (prefs.getResumeMedia().equalsIgnoreCase("Ask on startup")) {
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run(){
                    // Items without stored details never seek.
                    if(data.getDetails() != null) {
                        int resumePos = data.getDetails().getPosition();
                        if (data.getDuration() - resumePos >= 15000) {
                            if (playerService != null) {
                                playerService.seekTo(resumePos);
                            }
                            // The snackbar is shown whenever the 15 s margin holds, even if no
                            // service is attached to seek.
                            controlsView.showResumeSnackbar();
                        }
                    }
                }
            }, 100L);
        } else {
            if (prefs.getResumeMedia().equalsIgnoreCase("On")) {
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        if(data.getDetails() != null) {
                            int resumePos = data.getDetails().getPosition();
                            if (data.getDuration() - resumePos >= 15000) {
                                if (playerService != null) {
                                    playerService.seekTo(resumePos);
                                }
                            }
                        }
                    }
                }, 100L);
            }
        }

    }

    // Periodically re-applies the layout when the controls' state no longer matches the screen orientation
    private static class RefreshTask implements Runnable {
        /**
         * A weak reference lets the activity be collected while this runnable is still queued;
         * once it is gone, the loop stops reposting.
         */
        private WeakReference<PlayerActivity> activityRef;

        RefreshTask(PlayerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            PlayerActivity activity = this.activityRef.get();
            if (activity != null) {
                // A mismatch between portrait orientation and hidden controls means a
                // configuration change was missed, so it is replayed with the current
                // configuration.
                if (PlayerActivity.activityState == 2 && activity.controlsView != null && DisplayUtils.isPortrait(activity) != activity.controlsView.isHidden()) {
                    activity.onConfigurationChanged(activity.getResources().getConfiguration());
                }
                // Reposts through the activity's handler for as long as the activity is reachable,
                // whatever its state.
                activity.handler.postDelayed(this, 500);
            }
        }
    }

    @Override
    public void onMenuItemSelected(int type) {
        switch (type) {
            // Same as toggleBackgroundPlay but without the toast.
            case R.id.action_background_play:
                if (this.playbackPrefs.isBackgroundMode()) {
                    this.playbackPrefs.setBackgroundMode(false);
                } else {
                    this.playbackPrefs.setBackgroundMode(true);
                    new Handler().postDelayed(this::finish, 500L);
                }
                if (this.playerService != null) {
                    this.playerService.updateForeground();
                    return;
                }
                return;
            case R.id.action_delete: {
                // Deletion is confirmed through a dialog, and PlayerDeleteListener handles the
                // answer.
                AlertDialogFragment.Builder alertDialogBuilder = AlertDialogFragment.Builder.create(this);
                alertDialogBuilder.setTitle("Delete Media");
                alertDialogBuilder.setMessage("Are you sure you want to delete \"" + this.currentMedia.getDisplayName() + "\"?");
                alertDialogBuilder.setTextColor(getResources().getColor(R.color.colorPrimary_wh));
                alertDialogBuilder.setTranslucent(true);
                alertDialogBuilder.setIconResId(R.drawable.ic_delete_bk);
                alertDialogBuilder.setListener(new PlayerDeleteListener(this));
                alertDialogBuilder.show();
                return;
            }
            case R.id.action_details: {
                DetailsDialogFragment.Builder detailsDialogBuilder = DetailsDialogFragment.Builder.create(this);
                detailsDialogBuilder.setTitle(getString(R.string.heading_media_detail));
                detailsDialogBuilder.setTextColor(getResources().getColor(R.color.colorPrimary_wh));
                detailsDialogBuilder.setTranslucent(true);
                detailsDialogBuilder.setIconResId(R.drawable.icd_details);
                detailsDialogBuilder.setListener(new PlayerDismissListener(this));
                detailsDialogBuilder.addRow("Name: ", this.currentMedia.getDisplayName());
                detailsDialogBuilder.addRow("Path: ", this.currentMedia.getKey());
                detailsDialogBuilder.addRow("Size: ", this.currentMedia.getFormattedSize());
                detailsDialogBuilder.addRow("Duration: ", this.currentMedia.getFormattedDuration());
                detailsDialogBuilder.addRow("Date Added: ", this.currentMedia.getFormattedDate());
                detailsDialogBuilder.addRow("Mime: ", this.currentMedia.getMimeType());
                detailsDialogBuilder.addRow("Directory: ", this.currentMedia.getDirectory() != null ? this.currentMedia.getDirectory().getName() : null);
                // Type 1 adds a resolution row and type 2 adds artist and album; each cast needs
                // the item's class to match the type.
                if (this.currentMedia.getType() == 1) {
                    detailsDialogBuilder.addRow("Resolution: ", ((AudioItem) this.currentMedia).getResolution());
                } else if (this.currentMedia.getType() == 2) {
                    detailsDialogBuilder.addRow("Artist: ", ((VideoItem) this.currentMedia).getArtist());
                    detailsDialogBuilder.addRow("Album: ", ((VideoItem) this.currentMedia).getAlbum());
                }
                detailsDialogBuilder.show();
                return;
            }
            // Menu items map to repeat modes: shuffle 0, play single 1, loop single 2, play all 3
            // and loop all 4. onPlaybackEnded, playNext and playPrevious read these numbers.
            case R.id.action_loop_all:
                this.playbackPrefs.setRepeatMode(4);
                return;
            case R.id.action_loop_single:
                this.playbackPrefs.setRepeatMode(2);
                return;
            case R.id.action_play_all:
                this.playbackPrefs.setRepeatMode(3);
                return;
            case R.id.action_play_single:
                this.playbackPrefs.setRepeatMode(1);
                return;
            case R.id.action_shuffle:
                this.playbackPrefs.setRepeatMode(0);
                return;
            default:
                return;
        }
    }

    @Override
    public void addPlayedIndex() {
        // Adds the current index at most once, and only when a non-empty playlist exists and the
        // index is below its size.
        if (!this.playedIndexes.contains(this.currentIndex) && this.playlist != null && !this.playlist.isEmpty() && this.currentIndex < this.playlist.size()) {
            this.playedIndexes.add(this.currentIndex);
        }
    }

    @Override
    public void onZoom(float scale) {
        if (this.playbackPrefs.getScreenResize() != 0) {
            this.playbackPrefs.setScreenResize(0);
            if (this.videoWidth > 0 && this.videoHeight > 0) {
                this.binding.videoTextureView.setVideoLayout((int) DisplayUtils.getScreenWidth(this, DisplayUtils.DisplayUnit.PIXEL), (int) DisplayUtils.getScreenHeight(this, DisplayUtils.DisplayUnit.PIXEL), this.videoWidth, this.videoHeight, ResizeableTextureView.ScaleMode.fromIndex(0));
            }
        }
        this.binding.videoTextureView.setPivotX(this.binding.videoTextureView.getMeasuredWidth() / 2.0f);
        this.binding.videoTextureView.setPivotY(this.binding.videoTextureView.getMeasuredHeight() / 2.0f);
        this.binding.videoTextureView.setScaleX(scale);
        this.binding.videoTextureView.setScaleY(scale);
    }
}
