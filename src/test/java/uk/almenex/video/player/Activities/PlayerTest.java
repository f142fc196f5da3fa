/*
 * Drives the video player end to end under Robolectric. Each test builds a temporary Movies folder
 * with two MP4s and a WAV, opens the main screen, and either taps a row or sends a VIEW intent. It
 * then works the player through clicks, touch events, menu rows, dialogs, broadcasts and
 * notification views. The main looper advances only through clock, so playback time passes only
 * when a test asks for it. play and start set the shared fields mc, pc, p and s, which every other
 * helper reads, so one of them must run first.
 */
package uk.almenex.video.player.Activities;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import uk.almenex.video.player.AppHost;
import uk.almenex.video.player.R;
import uk.almenex.video.player.Services.PlayerService;
import uk.almenex.video.player.TestSupport;
import uk.almenex.video.player.model.MediaLibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** The player's jobs, each from the list tap (or another app's VIEW intent) that starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayerTest {
    /**
     * Each test gets a fresh root folder that is removed afterwards, so files and saved state
     * never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    AppHost host;
    /**
     * Built by the first play() and reused after that, so later calls only resume the main screen,
     * which is still showing the folder.
     */
    ActivityController<MainActivity> mc;
    /**
     * pc, p and s are replaced on every start(); s is the service that the current player bound
     * to.
     */
    ActivityController<PlayerActivity> pc;
    PlayerActivity p;
    PlayerService s;
    /**
     * Kept to check its path and deletion, and to open it by file URI.
     */
    File a;

    /** The Movies folder, listed newest first: a.mp4 (1:35), b.mp4 (0:30), s.wav (0:20). */
    @Before
    public void media() throws Exception {
        File dir = new File(folder.getRoot(), "Movies");
        (a = TestSupport.mp4(dir, "a.mp4", 95, 1280, 720)).setLastModified(3000000);
        TestSupport.mp4(dir, "b.mp4", 30, 640, 360).setLastModified(2000000);
        TestSupport.wav(dir, "s.wav", 20).setLastModified(1000000);
        host = new AppHost(folder.getRoot());
        host.decode();
        // These are static, so they survive from one test to the next in the same JVM. Resetting
        // them keeps an earlier player or main screen from changing how this one starts.
        PlayerActivity.serviceBound = false;
        PlayerActivity.activityState = MainActivity.activeState = -1;
    }

    RecyclerView list(String tag) {
        android.support.v4.app.Fragment f = mc.get().getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null until the fragment and its view exist, so runUntil conditions can call it
        // before the fragment is attached without throwing.
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.rv_content);
    }

    /** Opens the Movies folder on the main screen (once) and taps the item at row. */
    void play(int row) throws Exception {
        if (mc == null) {
            // setup() runs the main activity through create, start and resume with the launch
            // intent.
            mc = Robolectric.buildActivity(MainActivity.class, host.launchIntent()).setup();
            assertTrue(host.runUntil(() -> list("content_fragment") != null && list("content_fragment").getChildCount() > 0, 20000));
            // Row 0 of the top list opens the Movies folder.
            list("content_fragment").getChildAt(0).performClick();
        } else mc.resume();
        // More than row children must be present, or getChildAt(row) would return null.
        assertTrue(host.runUntil(() -> list("directory_content_fragment") != null && list("directory_content_fragment").getChildCount() > row, 20000));
        list("directory_content_fragment").getChildAt(row).performClick();
        // Pausing the main screen stands in for what the system does when the player comes to the
        // front. Its next started intent is the one that launches the player.
        mc.pause();
        start(shadowOf(mc.get()).getNextStartedActivity());
    }

    /** Starts the player; as on a device, its texture surface becomes available once laid out. */
    void start(Intent intent) throws Exception {
        pc = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        p = pc.get();
        // Robolectric never creates the texture, so the callback is called by hand with a 720x1280
        // portrait size. The gesture and layout numbers in the tests below are worked from that
        // size.
        p.onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        // The service binds asynchronously, so this waits up to 5000 ms before reading
        // playerService.
        assertTrue(host.runUntil(() -> p.playerService != null, 5000));
        // 100 ms lets playback start, so tests see the service already playing.
        clock(100);
        s = p.playerService;
    }

    /** Closes the player as back does (Robolectric's back skips the activity's finish()). */
    void leave() {
        // finish() runs before the lifecycle calls, so isFinishing() is already true while the
        // activity pauses, stops and is destroyed, as it is after a real back press.
        p.finish();
        pc.pause().stop().destroy();
    }

    static void clock(long ms) {
        // Runs every message due within ms on the main looper; media progress, hide timers and
        // notification rebuilds advance only here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void click(int id) {
        p.findViewById(id).performClick();
        // 10 ms lets work that the click posted run before the next assertion.
        clock(10);
    }

    String text() {
        // Newlines become '|' so a whole screen compares as one line.
        return AppHost.text(p.getWindow().getDecorView()).replace('\n', '|');
    }

    String tv(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    View controls() {
        // Child 2 of the surface container is taken as the gesture layer. Changing the child order
        // in the layout would send touch() events elsewhere.
        return ((ViewGroup) p.findViewById(R.id.lyt_surface_container)).getChildAt(2);
    }

    void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0; each call is a single pointer
        // event.
        controls().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    void menu(int row) {
        click(R.id.ibn_menu);
        // The popup's content view is the list of menu items. Across these tests rows 1 to 5 set
        // repeat modes, row 6 deletes and row 7 shows details.
        ListView items = (ListView) shadowOf(p.getApplication()).getLatestPopupWindow().getContentView();
        items.performItemClick(items.getChildAt(row), row, row);
        clock(100);
    }

    View dialog() {
        // Gives the dialog's commit time to run before the fragment list is read.
        clock(100);
        DialogFragment shown = null;
        // The last DialogFragment found wins. If none is shown, shown stays null and the next line
        // fails with a NullPointerException.
        for (android.support.v4.app.Fragment f : p.getSupportFragmentManager().getFragments()) if (f instanceof DialogFragment) shown = (DialogFragment) f;
        return shown.getDialog().getWindow().getDecorView();
    }

    /** The expanded notification as the shade shows it. */
    View note() {
        // Only the first notification is read; these tests expect exactly one.
        Notification n = shadowOf(notes()).getAllNotifications().get(0);
        // bigContentView is a RemoteViews; apply inflates it into real views whose click handlers
        // fire the PendingIntents set on them.
        return n.bigContentView.apply(p.getApplicationContext(), new FrameLayout(p.getApplicationContext()));
    }

    NotificationManager notes() {
        return (NotificationManager) p.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    void assertAt(int ms) {
        // The position may be off by up to 1000 ms, because playback keeps moving with the clock
        // between steps.
        assertEquals(ms, s.getCurrentPosition(), 1000);
    }

    @Test
    public void playsTheItemTappedInTheList() throws Exception {
        // Row 0 is a.mp4, the newest file.
        play(0);
        assertEquals("a.mp4", s.getCurrentItem().getDisplayName());
        assertTrue(s.isPlaying());
        assertEquals(View.VISIBLE, p.findViewById(R.id.txv_video).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.iv_album_art).getVisibility());
        clock(5000);
        // 95 s shows as 01:35, and 5 s of clock gives 00:05 elapsed.
        assertEquals("a.mp4|00:05|01:35|", text());
        leave();
        // The second play() reuses the main screen. s.wav is audio only, so album art replaces the
        // video texture.
        play(2);
        assertEquals(View.VISIBLE, p.findViewById(R.id.iv_album_art).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.txv_video).getVisibility());
        clock(3000);
        assertEquals("s.wav|00:03|00:20|", text());
    }

    @Test
    public void opensUrisSentByOtherApps() throws Exception {
        // The store numbers audio first: s.wav is 1. A row that names no file and a stream out of
        // reach (no network here) leave the player open with nothing to play.
        String[][] cases = {{"content://media/external/audio/media/1", "VideoItem", "s.wav|00:00|00:20|"},
                {Uri.fromFile(a).toString(), "PlayerLocalUriSource", "00:00|01:35|"},
                {"content://media/external/video/media/99", "PlayerRemoteUriSource", ""},
                {"https://example.com/live/7", "PlayerStreamUriSource", ""}};
        // Each case opens a fresh player with no list behind it. The expected class names which
        // source resolved the URI, and an empty text means no title or times are shown.
        for (String[] c : cases) {
            start(new Intent(Intent.ACTION_VIEW, Uri.parse(c[0])));
            assertEquals(c[0], c[1], p.currentMedia.getClass().getSimpleName());
            assertEquals(c[0], c[2], text());
            leave();
            assertFalse(s.isPlaying());
            // A player opened by a VIEW intent leaves without starting any activity of its own.
            assertNull(shadowOf(p).getNextStartedActivity());
        }
        // Once the library holds the file, its own row is used.
        play(0);
        leave();
        // The store URI comes from the service's current item, which is a.mp4 after play(0).
        start(new Intent(Intent.ACTION_VIEW, s.getCurrentItem().getContentUri()));
        // The duration 01:35 comes from the library's row for a.mp4.
        assertEquals("01:35", p.currentMedia.getFormattedDuration());
        assertTrue(s.isPlaying());
    }

    @Test
    public void playPauseSeekSkipAndModes() throws Exception {
        play(0);
        click(R.id.ibn_play_pause);
        assertFalse(s.isPlaying());
        assertTrue(s.isPausedByUser());
        // Two taps in a row at the centre, with no clock between them, resume playback after the
        // pause.
        for (int i = 0; i < 2; i++) {
            touch(MotionEvent.ACTION_DOWN, 300, 600);
            touch(MotionEvent.ACTION_UP, 300, 600);
        }
        assertTrue(s.isPlaying());
        clock(20000);
        int at = s.getCurrentPosition();
        // Backward steps 10000 ms from the position saved at about 20 s; forward returns to it.
        click(R.id.ibn_backward);
        assertAt(at - 10000);
        click(R.id.ibn_forward);
        assertAt(at);
        SeekBar bar = p.findViewById(R.id.seek_bar);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        // Progress 500 lands at 47500 ms, half of the 95000 ms clip.
        l.onProgressChanged(bar, 500, true);
        l.onStopTrackingTouch(bar);
        clock(10);
        assertAt(47500);
        // 150 px of a 720 px wide screen seek 80 s * 150 / 720 forward.
        at = s.getCurrentPosition();
        touch(MotionEvent.ACTION_DOWN, 100, 600);
        touch(MotionEvent.ACTION_MOVE, 250, 600);
        touch(MotionEvent.ACTION_MOVE, 400, 600);
        touch(MotionEvent.ACTION_UP, 400, 600);
        clock(10);
        // 80000 * 150 / 720 = 16666 ms. The bound of 16000 leaves room for rounding.
        assertTrue(s.getCurrentPosition() > at + 16000);
        assertTrue(s.isPlaying());
        click(R.id.ibn_next);
        assertEquals("b.mp4", tv(p.getWindow().getDecorView(), R.id.tv_title));
        click(R.id.ibn_previous);
        assertEquals("a.mp4", s.getCurrentItem().getDisplayName());
        // Menu rows 1 to 5 set repeat modes 0, 1, 3, 2 and 4, in that order.
        int[] modes = {0, 1, 3, 2, 4};
        for (int row = 1; row <= 5; row++) {
            menu(row);
            assertEquals(modes[row - 1], p.playbackPrefs.getRepeatMode());
        }
    }

    @Test
    public void gesturesAndScreenModes() throws Exception {
        play(0);
        MediaPlayer player = s.getMediaPlayer();
        click(R.id.ibn_mute);
        assertTrue(p.playbackPrefs.isMuteVolume());
        // Mute sets the player volume to 0 on each channel; only the left one is checked. Unmuting
        // puts it back to 1.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0);
        click(R.id.ibn_mute);
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0);
        // Vertical drags: 250 px of a 1280 px high screen, volume on the right, brightness on the left.
        for (float x : new float[]{600, 100}) {
            touch(MotionEvent.ACTION_DOWN, x, 900);
            touch(MotionEvent.ACTION_MOVE, x, 750);
            touch(MotionEvent.ACTION_MOVE, x, 500);
            touch(MotionEvent.ACTION_UP, x, 500);
        }
        // The right-side drag changes the music stream volume on the audio manager.
        assertEquals(5, ((AudioManager) p.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        // The left-side drag changes only the window's screenBrightness, as BrightnessUtil does,
        // and not the system setting.
        assertEquals(0.89f, p.getWindow().getAttributes().screenBrightness, 0.001);
        View video = p.findViewById(R.id.txv_video);
        p.onVideoSizeChanged(player, 1280, 720);
        // A 1280x720 video fitted to the 720 px screen width is 720 * 720 / 1280 = 405 px high.
        assertEquals(405, video.getLayoutParams().height);
        click(R.id.ibn_resize);
        assertEquals("Crop Screen", ShadowToast.getTextOfLatestToast());
        // Crop fills the 1280 px screen height: 1280 * 1280 / 720 = 2275.5, truncated to 2275.
        assertEquals(2275, video.getLayoutParams().width);
        // Pinch: two fingers 100 px apart move to 400 px apart.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second pointer needs its own id, or both fingers would be read as the same pointer.
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        long t = SystemClock.uptimeMillis();
        for (int k = 0; k <= 5; k++) {
            // The fingers start at x 300 and 400 and each move 30 px outward per step. After 5
            // steps they are at 150 and 550, which is 400 px apart.
            at[0].x = 300 - 30 * k;
            at[1].x = 400 + 30 * k;
            at[0].y = at[1].y = 600;
            // The first event puts pointer index 1 down, with the index shifted into the action's
            // high byte. The later events are moves 20 ms apart.
            int action = k == 0 ? MotionEvent.ACTION_POINTER_DOWN | 1 << 8 : MotionEvent.ACTION_MOVE;
            controls().dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The pinch sets the resize mode back to 0 and zooms the video view by scale instead.
        assertEquals(0, p.playbackPrefs.getScreenResize());
        assertTrue(video.getScaleX() > 1.1f);
        click(R.id.ibn_orientation);
        assertEquals("Portrait Lock", ShadowToast.getTextOfLatestToast());
        // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
        assertEquals(1, p.getRequestedOrientation());
        click(R.id.ibn_night_mode);
        assertEquals("Night mode enabled", ShadowToast.getTextOfLatestToast());
        assertEquals(p.getResources().getColor(R.color.colorBlackA100), ((android.graphics.drawable.ColorDrawable) p.findViewById(R.id.v_night_mode).getBackground()).getColor());
        // 6500 ms with no touch is enough for the controls to hide.
        clock(6500);
        assertEquals(View.GONE, p.findViewById(R.id.lyt_top).getVisibility());
        touch(MotionEvent.ACTION_DOWN, 300, 600);
        touch(MotionEvent.ACTION_UP, 300, 600);
        // 600 ms passes the double-tap window, so the single tap is taken as a tap and shows the
        // controls.
        clock(600);
        assertEquals(View.VISIBLE, p.findViewById(R.id.lyt_top).getVisibility());
        click(R.id.ibn_lock);
        assertEquals(View.GONE, p.findViewById(R.id.lyt_top).getVisibility());
        assertEquals(View.INVISIBLE, p.findViewById(R.id.ibn_play_pause).getVisibility());
        // While the player is locked, back is ignored; once unlocked, back finishes the player.
        p.onBackPressed();
        assertFalse(p.isFinishing());
        click(R.id.ibn_lock);
        p.onBackPressed();
        assertTrue(p.isFinishing());
    }

    RecyclerView queue() {
        click(R.id.ibn_media_queue);
        return dialog().findViewById(R.id.rv_media);
    }

    @Test
    public void queueDialogPlaysThePickedItem() throws Exception {
        play(0);
        RecyclerView rows = queue();
        // Every folder item is listed with its duration, name, resolution and size. The WAV has no
        // resolution, so it shows <unknown>.
        assertEquals("Queue|01:35|a.mp4|1280x720|272 B|00:30|b.mp4|640x360|272 B|00:20|s.wav|<unknown>|156.3 KB|", AppHost.text(rows.getRootView()).replace('\n', '|'));
        rows.getChildAt(2).performClick();
        clock(100);
        assertEquals("s.wav", tv(p.getWindow().getDecorView(), R.id.tv_title));
        assertTrue(s.isPlaying());
        // Picking a row also closes the dialog.
        assertNull(p.getSupportFragmentManager().findFragmentByTag("media_queue_dialog_fragment"));
        // Picking the item already playing keeps its player.
        MediaPlayer player = s.getMediaPlayer();
        queue().getChildAt(2).performClick();
        clock(100);
        assertSame(player, s.getMediaPlayer());
        assertTrue(s.isPlaying());
    }

    @Test
    public void resumesWhereItStopped() throws Exception {
        play(0);
        clock(40000);
        click(R.id.ibn_next);
        // The saved state is keyed by the file path. It was written when next moved off a.mp4.
        int saved = p.mediaRepository.getState(a.getPath()).getPosition();
        assertEquals(40000, saved, 1000);
        leave();
        play(0);
        assertTrue(text().contains("Resuming from where it stopped.|Start Over"));
        assertAt(saved);
        // The snackbar's Start Over action rewinds to 0.
        p.findViewById(R.id.snackbar_action).performClick();
        clock(10);
        assertAt(0);
        clock(30000);
        saved = s.getCurrentPosition();
        leave();
        // With the resume preference set to On, the saved position is used without the snackbar
        // asking.
        PreferenceManager.getDefaultSharedPreferences(p).edit().putString("pref_resume_media", "On").apply();
        play(0);
        assertAt(saved);
        assertFalse(text().contains("Resuming"));
    }

    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        /** The device's scanner answers with the file's media store URI. */
        @Implementation
        protected static void scanFile(Context c, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener l) {
            Uri base = Uri.parse("content://media/external/video/media");
            // Only the video table is searched, and only for paths[0]. If no _data matches, the
            // listener is never called. The cursor is closed by the try block.
            try (Cursor row = c.getContentResolver().query(base, new String[]{"_id", "_data"}, null, null, null)) {
                while (row.moveToNext()) if (row.getString(1).equals(paths[0])) l.onScanCompleted(paths[0], ContentUris.withAppendedId(base, row.getLong(0)));
            }
        }
    }

    @Test
    @Config(shadows = Scanner.class)
    public void detailsDeleteAndShare() throws Exception {
        play(0);
        // Menu row 7 opens the details dialog.
        menu(7);
        String details = AppHost.text(dialog()).replace('\n', '|');
        assertTrue(details, details.contains("Name: |a.mp4|Path: |" + a.getPath() + "|Size: |272 B|Duration: |01:35|"));
        assertTrue(details, details.contains("Mime: |video/mp4|Directory: |Movies|"));
        dialog().findViewById(R.id.btn_ok).performClick();
        click(R.id.ibn_share);
        // Share starts a chooser; the send intent travels inside it as EXTRA_INTENT.
        Intent send = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertEquals(s.getCurrentItem().getContentUri(), send.getParcelableExtra(Intent.EXTRA_STREAM));
        menu(6);
        assertTrue(AppHost.text(dialog()).contains("Are you sure you want to delete \"a.mp4\"?"));
        // The secondary button confirms the delete.
        dialog().findViewById(R.id.btn_secondary).performClick();
        clock(100);
        assertFalse(a.exists());
        assertEquals(2, p.mediaRepository.getAllMedia().size());
        // After the delete the library holds two items, and the player moves on to the next one,
        // b.mp4, and keeps playing.
        assertEquals("b.mp4", s.getCurrentItem().getDisplayName());
        assertTrue(s.isPlaying());
    }

    @Test
    public void backgroundPlayWithNotificationFocusAndSession() throws Exception {
        play(1);
        clock(2000);
        click(R.id.ibn_background);
        assertEquals("Background Play enabled", ShadowToast.getTextOfLatestToast());
        // 600 ms lets the player finish itself after switching to background play.
        clock(600);
        assertTrue(p.isFinishing());
        // The activity is destroyed while the service keeps playing on its own.
        pc.pause().stop().destroy();
        assertTrue(s.isPlaying());
        assertEquals("b.mp4", tv(note(), R.id.tv_title));
        assertEquals("00:02 / 00:30", tv(note(), R.id.tv_timer));
        clock(2000);
        // The notification timer follows the clock: 2 s more turns 00:02 into 00:04.
        assertEquals("00:04 / 00:30", tv(note(), R.id.tv_timer));
        int at = s.getCurrentPosition();
        note().findViewById(R.id.ibn_forward).performClick();
        clock(10);
        assertAt(at + 10000);
        // The first play/pause click pauses; the second, on a freshly inflated view, resumes
        // before next is pressed.
        note().findViewById(R.id.ibn_play_pause).performClick();
        clock(10);
        assertFalse(s.isPlaying());
        note().findViewById(R.id.ibn_play_pause).performClick();
        note().findViewById(R.id.ibn_next).performClick();
        clock(100);
        assertEquals("s.wav", tv(note(), R.id.tv_title));
        note().findViewById(R.id.ibn_previous).performClick();
        clock(100);
        assertEquals("b.mp4", tv(note(), R.id.tv_title));
        // Audio focus: a passing loss pauses, its end resumes.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) p.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(s.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(s.isPlaying());
        // The session's buttons, as the system hands them to the session's callback.
        Field f = PlayerService.class.getDeclaredField("mediaSession");
        f.setAccessible(true);
        MediaSession session = (MediaSession) ((android.support.v4.media.session.MediaSessionCompat) f.get(s)).getMediaSession();
        assertTrue(session.isActive());
        // One session serves every one-second rebuild of the notification.
        clock(2000);
        assertSame(session, ((android.support.v4.media.session.MediaSessionCompat) f.get(s)).getMediaSession());
        // field() reads mCallback twice, once on the session and once on the object stored there,
        // to reach the platform callback the session's buttons call.
        MediaSession.Callback buttons = (MediaSession.Callback) field(field(session, "mCallback"), "mCallback");
        buttons.onPause();
        assertFalse(s.isPlaying());
        buttons.onPlay();
        buttons.onSkipToNext();
        clock(100);
        assertEquals("s.wav", s.getCurrentItem().getDisplayName());
        shadowOf(s).getLastForegroundNotification().contentIntent.send();
        clock(10);
        Intent reopen = shadowOf(p.getApplication()).getNextStartedActivity();
        // Index 2 is s.wav, the third row.
        assertEquals(2, reopen.getBundleExtra("intent_bundle").getInt("media_index"));
        start(reopen);
        assertEquals("s.wav", tv(p.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(View.VISIBLE, p.findViewById(R.id.iv_album_art).getVisibility());
        assertTrue(s.isPlaying());
        // Out of background mode the one-second rebuilds stop after the next one.
        clock(1100);
        Notification shown = shadowOf(s).getLastForegroundNotification();
        clock(3000);
        assertSame(shown, shadowOf(s).getLastForegroundNotification());
    }

    static Object field(Object o, String name) throws Exception {
        // Only fields declared on the object's runtime class are found. One declared in a
        // superclass throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void leavingSendsPlayedIndexesAndReopensTheFolder() throws Exception {
        play(1);
        click(R.id.ibn_next);
        clock(100);
        leave();
        // This is the intent the main screen used to start the player, needed to hand the player's
        // result back.
        ShadowActivity.IntentForResult sent = shadowOf(mc.get()).getNextStartedActivityForResult();
        // Rows 1 and 2 were played, b.mp4 then s.wav, in that order.
        assertEquals(Arrays.asList(1, 2), shadowOf(p).getResultIntent().getIntegerArrayListExtra("played_indexes"));
        // -1 is Activity.RESULT_OK.
        shadowOf(mc.get()).receiveResult(sent.intent, -1, shadowOf(p).getResultIntent());
        clock(100);
        assertTrue(AppHost.text(list("directory_content_fragment")).contains("Last Played"));
        mc.resume();
        play(0);
        // The main screen is destroyed first, so leaving the player starts a new main screen,
        // which must show the folder's 3 rows again.
        mc.stop().destroy();
        leave();
        Intent main = shadowOf(p).getNextStartedActivity();
        mc = Robolectric.buildActivity(MainActivity.class, main).setup();
        assertTrue(host.runUntil(() -> list("directory_content_fragment") != null && list("directory_content_fragment").getChildCount() == 3, 20000));
    }

    @Test
    public void storageAndWriteSettingsPermissions() throws Exception {
        shadowOf(host.app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppOpsManager ops = (AppOpsManager) host.app.getSystemService(Context.APP_OPS_SERVICE);
        // The write-settings app-op reports errored, so the player needs that permission after
        // storage is granted.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), host.app.getPackageName(), AppOpsManager.MODE_ERRORED);
        // -1 and 0 are PackageManager.PERMISSION_DENIED and PERMISSION_GRANTED: the first pass
        // refuses storage and the second allows it.
        for (int grant : new int[]{-1, 0}) {
            pc = Robolectric.buildActivity(PlayerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(a))).setup();
            p = pc.get();
            // The player starts Dexter's activity to ask for storage; here it is built and
            // answered by hand.
            DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
            ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
            // The grant is also recorded on the application, so later permission checks pass.
            if (grant == 0) shadowOf(host.app).grantPermissions(asked.requestedPermissions);
            dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{grant, grant});
            // Cleared so the next started activity read below is the one the dialog's button
            // starts.
            shadowOf(p).clearNextStartedActivities();
            View box = dialog();
            String said = AppHost.text(box);
            box.findViewById(R.id.btn_secondary).performClick();
            clock(100);
            Intent next = shadowOf(p).getNextStartedActivity();
            // On refusal, the button opens the app's details settings and the player closes. After
            // a grant, it opens the write-settings screen.
            if (grant == -1) {
                assertTrue(said.startsWith("Allow permission"));
                assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
                assertTrue(p.isFinishing());
                assertNull(shadowOf(p).getNextStartedActivity());
            } else {
                assertTrue(said.startsWith("Permission needed"));
                assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", next.getAction());
            }
        }
        // Coming back from settings resumes the player, which needs the surface callback again
        // before it plays.
        pc.pause().resume();
        p.onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        assertTrue(host.runUntil(() -> p.isPlaying(), 5000));
    }

    @Test
    public void playModesAtTrackEnd() throws Exception {
        play(2);
        p.playbackPrefs.setRepeatMode(2);
        // 21000 ms runs past the 20 s of s.wav. Mode 2 keeps the same item playing.
        clock(21000);
        assertEquals("s.wav", s.getCurrentItem().getDisplayName());
        assertTrue(s.isPlaying());
        p.playbackPrefs.setRepeatMode(4);
        // Mode 4 moves from the last item to index 0, a.mp4.
        clock(21000);
        assertEquals("a.mp4", s.getCurrentItem().getDisplayName());
        assertEquals(0, p.currentIndex);
        p.playbackPrefs.setRepeatMode(0);
        // 96000 ms runs past a.mp4's 95 s. Mode 0 keeps playing and mode 1 stops and finishes the
        // player.
        clock(96000);
        assertTrue(s.isPlaying());
        p.playbackPrefs.setRepeatMode(1);
        clock(96000);
        assertFalse(s.isPlaying());
        assertTrue(p.isFinishing());
        pc.pause().stop().destroy();
        play(1);
        p.playbackPrefs.setRepeatMode(3);
        // Mode 3 goes from b.mp4 to s.wav after 30 s, then stops and finishes at the end of the
        // list.
        clock(31000);
        assertEquals("s.wav", s.getCurrentItem().getDisplayName());
        assertFalse(p.isFinishing());
        clock(21000);
        assertFalse(s.isPlaying());
        assertTrue(p.isFinishing());
    }

    @Test
    public void skipRulesAtTheEdges() throws Exception {
        play(0);
        p.playbackPrefs.setRepeatMode(2);
        MediaPlayer first = s.getMediaPlayer();
        // Previous on the first item keeps the same player. After 6 s, previous rewinds to 0,
        // still with the same player.
        click(R.id.ibn_previous);
        assertSame(first, s.getMediaPlayer());
        clock(6000);
        click(R.id.ibn_previous);
        assertSame(first, s.getMediaPlayer());
        assertAt(0);
        click(R.id.ibn_next);
        // The replaced player is released, not only reset.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // Starting from b.mp4, the first next reaches s.wav. The second leaves it on the last item
        // while in mode 2.
        click(R.id.ibn_next);
        click(R.id.ibn_next);
        assertEquals("s.wav", s.getCurrentItem().getDisplayName());
        p.playbackPrefs.setRepeatMode(4);
        // Mode 4 wraps next from the last item to the first.
        click(R.id.ibn_next);
        assertEquals("a.mp4", s.getCurrentItem().getDisplayName());
        // Shuffle: both buttons pick any item of the list.
        p.playbackPrefs.setRepeatMode(0);
        click(R.id.ibn_previous);
        assertTrue(MediaLibrary.getInstance().getItems().contains(s.getCurrentItem()));
        leave();
        p.playbackPrefs.setRepeatMode(3);
        // Opened from another app there is no list: next saves and keeps playing; previous rewinds.
        start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(a)));
        clock(6000);
        click(R.id.ibn_next);
        assertTrue(s.isPlaying());
        assertAt(6000);
        click(R.id.ibn_previous);
        assertAt(0);
    }

    @Test
    public void tenSecondStepsClampAndNotificationCloseStops() throws Exception {
        play(1);
        clock(7000);
        // Backward from about 7 s stops at 0 and does not go negative.
        click(R.id.ibn_backward);
        assertAt(0);
        clock(25000);
        click(R.id.ibn_play_pause);
        // Paused at about 25 s, forward stops at the 30000 ms end instead of 35000; backward then
        // gives 20000.
        click(R.id.ibn_forward);
        assertAt(30000);
        click(R.id.ibn_backward);
        assertAt(20000);
        assertEquals("-10s", tv(controls(), R.id.tv_info));
        // The same steps from the notification.
        for (String step : new String[]{"forward", "forward", "backward", "backward", "backward"}) {
            // These action strings are the broadcasts the notification's buttons send.
            p.sendBroadcast(new Intent("uk.hd.video.go.player.action_" + step));
            clock(10);
        }
        assertAt(0);
        p.sendBroadcast(new Intent("uk.hd.video.go.player.action_forward"));
        clock(10);
        assertAt(10000);
        click(R.id.ibn_background);
        clock(600);
        pc.pause().stop().destroy();
        // Close stops playback and removes the notification.
        note().findViewById(R.id.ibn_close).performClick();
        clock(10);
        assertFalse(s.isPlaying());
        assertEquals(0, shadowOf(notes()).size());
    }

    @Test
    public void deletingAFileOpenedFromAnotherAppClosesThePlayer() throws Exception {
        // The library holds a.mp4, so its store URI plays the library's row, with no list.
        play(0);
        leave();
        start(new Intent(Intent.ACTION_VIEW, s.getCurrentItem().getContentUri()));
        // Menu row 6 deletes the file. With no list to move on to, the player closes.
        menu(6);
        dialog().findViewById(R.id.btn_secondary).performClick();
        clock(100);
        assertFalse(a.exists());
        assertTrue(p.isFinishing());
        assertFalse(s.isPlaying());
    }

    @Test
    public void queueDialogClosesWhenThePlayerIsRecreated() throws Exception {
        play(0);
        queue();
        // Night mode is a change the player does not handle itself, so the system recreates it.
        Configuration night = new Configuration(p.getResources().getConfiguration());
        night.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        pc.configurationChange(night);
        // After the configuration change, pc.get() returns the new activity, which needs its own
        // surface callback.
        p = pc.get();
        p.onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        clock(100);
        // The recreated dialog has lost its Builder's settings, so it closes; opened again, it plays the picked item.
        assertNull(p.getSupportFragmentManager().findFragmentByTag("media_queue_dialog_fragment"));
        assertTrue(s.isPlaying());
        queue().getChildAt(1).performClick();
        clock(100);
        assertEquals("b.mp4", s.getCurrentItem().getDisplayName());
    }

    @Implements(Resources.class)
    public static class NavigationBar extends ShadowResources {
        @RealObject
        Resources real;

        /** The device shows a navigation bar: its platform flag is set. */
        @Implementation
        protected boolean getBoolean(int id) {
            // Only the config_showNavigationBar entry is forced to true. Every other id goes to
            // the real Resources.getBoolean through the reflector, bypassing this shadow so it
            // does not call itself.
            return "config_showNavigationBar".equals(real.getResourceEntryName(id)) || reflector(Direct.class, real).getBoolean(id);
        }

        @ForType(Resources.class)
        interface Direct {
            @org.robolectric.util.reflector.Direct
            boolean getBoolean(int id);
        }
    }

    @Test
    @Config(shadows = NavigationBar.class)
    public void cropFillsTheScreenHeightWithANavigationBar() throws Exception {
        play(0);
        p.onVideoSizeChanged(s.getMediaPlayer(), 1280, 720);
        click(R.id.ibn_resize);
        // The screen's 1280 px and the platform's 48 dp bar below it, once.
        assertEquals((1280 + 96) * 16 / 9, p.findViewById(R.id.txv_video).getLayoutParams().width);
    }

    @Test
    public void artworkReachesTheSession() throws Exception {
        play(1);
        File art = new File(folder.getRoot(), "art.png");
        // Writes a 4x4 PNG to stand in for the item's thumbnail.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", art);
        s.getCurrentItem().setThumbnail(art.getPath());
        click(R.id.ibn_background);
        // mImpl is the compat session's implementation, which holds the metadata last set on it.
        Object session = field(field(s, "mediaSession"), "mImpl");
        Field metadata = Class.forName("android.support.v4.media.session.MediaSessionCompat$MediaSessionImplApi21").getDeclaredField("mMetadata");
        metadata.setAccessible(true);
        // The metadata is filled in asynchronously after background play starts, so this waits up
        // to 5000 ms for it.
        assertTrue(host.runUntil(() -> {
            try {
                return metadata.get(session) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 5000));
        // A width of 4 shows that the thumbnail file itself became the album art bitmap.
        assertEquals(4, ((android.support.v4.media.MediaMetadataCompat) metadata.get(session)).getBitmap("android.media.metadata.ALBUM_ART").getWidth());
    }
}
