/*
 * Drives MainActivity under Robolectric over media files written into a temporary folder. media()
 * builds three folders with set file times, and start() launches and waits for the folder list.
 * Small helpers find the current fragment, its rows, menus, dialogs and started intents. Each test
 * then walks one part of the library: theme, storage permission, scanning, folder and media lists,
 * selection, hand-off to the player, drawer and back navigation. Waits go through the host's
 * runUntil or the main looper's clock, and AsyncTasks can be held and run after their screen has
 * been collected.
 */
package uk.almenex.video.player.browse;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.karumi.dexter.DexterActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import uk.almenex.video.player.Activities.AboutActivity;
import uk.almenex.video.player.Activities.MainActivity;
import uk.almenex.video.player.Activities.PlayerActivity;
import uk.almenex.video.player.Activities.SettingsActivity;
import uk.almenex.video.player.AppHost;
import uk.almenex.video.player.R;
import uk.almenex.video.player.Services.WorkerService;
import uk.almenex.video.player.TestSupport;
import uk.almenex.video.player.database.MediaRepository;
import uk.almenex.video.player.model.MediaDetails;
import uk.almenex.video.player.model.MediaItem;
import uk.almenex.video.player.model.MediaLibrary;
import uk.almenex.video.player.util.FileSizeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library screens, run from the launcher over folders of media made here. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class LibraryTest {
    /**
     * Both storage permissions, denied or granted together; answer() gives one result for each, in
     * this order.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Milliseconds in a day, 86,400,000, used for file ages and time-zone offsets.
     */
    static final long DAY = 86400000L;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    File root, camera, movies, music;
    /**
     * Set by media-building tests before launch; every helper that waits or reads started intents
     * goes through it.
     */
    AppHost host;
    /**
     * Kept so tests can pause, resume, destroy or reconfigure the activity; a configuration change
     * replaces a as well.
     */
    ActivityController<MainActivity> c;
    MainActivity a;

    /** The device's media scanner: it answers a scan at once with the file's URI. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        protected static void scanFile(Context c, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener l) {
            // Calls back at once on the caller's thread for each path, with a file URI, so the
            // share test sees Uri.fromFile of the shared file.
            for (String p : paths) l.onScanCompleted(p, Uri.fromFile(new File(p)));
        }
    }

    @After
    public void tearDown() {
        // The theme test replaces the JVM's default zone; setDefault(null) makes the next lookup
        // take the system's zone again.
        TimeZone.setDefault(null);
    }

    /** Camera: a video and an audio; Movies: two videos; Music: three audios. Dates set apart. */
    void media() throws Exception {
        root = folder.getRoot();
        camera = new File(root, "Camera");
        movies = new File(root, "Movies");
        music = new File(root, "Music");
        // One now for every file, so their ages differ by exact days.
        long now = System.currentTimeMillis();
        TestSupport.mp4(camera, "clip.mp4", 12, 1920, 1080);
        TestSupport.wav(camera, "voice.wav", 3);
        TestSupport.mp4(movies, "Holiday.mp4", 95, 1280, 720).setLastModified(now - 5 * DAY);
        TestSupport.mp4(movies, "Birthday.mp4", 30, 640, 360).setLastModified(now - 4 * DAY);
        TestSupport.wav(music, "b.wav", 8).setLastModified(now - 3 * DAY);
        TestSupport.wav(music, "A.wav", 2).setLastModified(now - 2 * DAY);
        TestSupport.wav(music, "c.wav", 5).setLastModified(now - DAY);
        // Folder times are set after their files, because adding a file changes the folder's time.
        // Camera (1 hour old) is then newest, Movies (1 day) next and Music (2 days) oldest.
        camera.setLastModified(now - 3600000L);
        movies.setLastModified(now - DAY);
        music.setLastModified(now - 2 * DAY);
    }

    /** Launches the app, as AppStartTest does, and waits for the folder list. */
    void start() throws Exception {
        media();
        host = new AppHost(root);
        launch(host.launchIntent());
        // Fails unless the folder list becomes the current fragment within 20 s.
        assertTrue(host.runUntil(() -> cur() instanceof ContentFragment, 20000));
    }

    void launch(Intent intent) {
        // setup() runs create, start, post-create, resume and makes the window visible.
        c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        a = c.get();
    }

    Fragment cur() {
        // Whatever fragment the container holds now; tests check its type to see which screen is
        // up.
        return a.getSupportFragmentManager().findFragmentById(R.id.lyt_fragment);
    }

    RecyclerView list() {
        return cur().getView().findViewById(R.id.rv_content);
    }

    String text() {
        return AppHost.text(list());
    }

    View bar() {
        // The second child of the fragment container's parent. Tests read its visibility as the
        // loading bar: VISIBLE while the app waits or scans, GONE after.
        return ((ViewGroup) a.findViewById(R.id.lyt_fragment).getParent()).getChildAt(1);
    }

    void until(BooleanSupplier done) throws Exception {
        // Fails the test if the condition is still false after 10 s.
        assertTrue(host.runUntil(done, 10000));
    }

    /** Lets the app settle: services started, posted work run, and a few frames' time passed. */
    void idle() throws Exception {
        // The condition never holds, so runUntil runs for the whole 300 ms; the main looper's
        // clock then moves 50 ms so delayed posts fire.
        host.runUntil(() -> false, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Waits for a media list with its items loaded. */
    MediaListFragment mediaList() throws Exception {
        until(() -> cur() instanceof MediaListFragment && list() != null && list().getAdapter() != null);
        return (MediaListFragment) cur();
    }

    /** The row at the position, once the list has been laid out. */
    View row(int position) {
        // Idling lets a layout pass bind the rows; a position not laid out gives a null holder,
        // and the next line fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    void tap(int position) {
        row(position).performClick();
    }

    void press(int position) {
        row(position).performLongClick();
    }

    /** The toolbar's options menu, prepared anew as the screen shows it. */
    Menu menu() throws Exception {
        // Invalidating and idling makes the activity prepare the menu again, so checked and
        // visible states match the current screen.
        a.invalidateOptionsMenu();
        idle();
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    void option(int id) throws Exception {
        // Runs the item's handler as a tap on it would, then lets the resulting work settle.
        menu().performIdentifierAction(id, 0);
        idle();
    }

    void nav(int id) throws Exception {
        // The RoboMenuItem carries only the id; the handler is called directly, not through a
        // drawer tap.
        a.onNavigationItemSelected(new RoboMenuItem(id));
        idle();
    }

    /** Asserts the texts appear in this order on the list. */
    void order(String... names) {
        String t = text();
        for (int i = 1; i < names.length; i++) {
            // Uses first occurrences and needs each name before the next: on
            // "Camera…Movies…Music", order("Music", "Camera") fails, and so does a name that is
            // absent.
            assertTrue(t, t.indexOf(names[i - 1]) >= 0 && t.indexOf(names[i - 1]) < t.indexOf(names[i]));
        }
    }

    Dialog dialog() throws Exception {
        idle();
        // The newest dialog the shadow recorded; if no new one opened, an older one is returned.
        return ShadowDialog.getLatestDialog();
    }

    void button(int id) throws Exception {
        dialog().findViewById(id).performClick();
        idle();
    }

    Intent started() {
        // Pops the next activity start recorded on the application, so repeated calls walk the
        // starts in turn and give null when none are left.
        return shadowOf(host.app).getNextStartedActivity();
    }

    /** Draws frames for the given time, as the display does, so scrolling animations advance. */
    void frames(int ms) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // One draw per 16 ms step, so frames(500) draws 32 times; view animations that step on
        // drawing move forward with each one.
        for (int t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            a.getWindow().getDecorView().draw(canvas);
        }
    }

    DrawerLayout drawer() {
        // The content view's first child, cast to DrawerLayout.
        return (DrawerLayout) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    MediaRepository repo() {
        // A fresh repository each call; the static connection means all of them read one database.
        return new MediaRepository(host.app);
    }

    // Job 1: the theme the settings name, light, dark or by the time of day.
    @Test
    public void themeFollowsSettingAndTimeOfDay() throws Exception {
        media();
        host = new AppHost(root);
        // The two background colours the app can choose, read from resources so the test does not
        // hard-code them.
        int light = host.app.getColor(R.color.colorAppBackground_wh), dark = host.app.getColor(R.color.colorAppBackground_bk);
        // Milliseconds since midnight UTC, taken once; the little time the launch takes leaves the
        // faked local clock just past the target hour.
        long now = System.currentTimeMillis() % DAY;
        // Each case gives the stored theme value, the local hour to fake and the expected
        // background: Auto is light at noon and dark at midnight.
        Object[][] cases = {{"Light", 0, light}, {"Dark", 12, dark}, {"Auto", 12, light}, {"Auto", 0, dark}};
        for (Object[] k : cases) {
            PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("pref_theme", (String) k[0]).commit();
            // The zone offset that makes local time equal the target hour. With now at 15:00 UTC
            // and target 12, the value is 12 h − 15 h = −3 h, and floorMod gives 21 h.
            long offset = Math.floorMod((Integer) k[1] * 3600000L - now, DAY);
            // Offsets of half a day or more lose a day, keeping them in [−12 h, 12 h): the 21 h
            // above becomes −3 h, and 15 − 3 = 12 local.
            TimeZone.setDefault(new SimpleTimeZone((int) (offset < DAY / 2 ? offset : offset - DAY), "local"));
            // A fresh launch per case, so the theme is chosen anew from the stored value and the
            // faked hour.
            launch(host.launchIntent());
            assertEquals(k[0] + " at " + k[1], k[2], a.getAppBackgroundColor());
        }
    }

    /** Storage refused at first, with the given rationale answer; returns the transparent permission screen. */
    Activity askStorage(boolean rationale) throws Exception {
        media();
        host = new AppHost(root);
        // The permission checks fail, so the app must ask through Dexter.
        shadowOf(host.app).denyPermissions(STORAGE);
        // Both permissions report the same rationale flag, which picks between the rationale
        // dialog and the "don't ask again" path.
        for (String p : STORAGE) shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(p, rationale);
        launch(host.launchIntent());
        // While the answer is pending the loading bar shows and the current fragment shows the
        // please-wait heading.
        assertEquals(View.VISIBLE, bar().getVisibility());
        assertTrue(AppHost.text(cur().getView()).contains(a.getString(R.string.heading_please_wait)));
        // Dexter asks from its own activity; the test takes its recorded start and builds that
        // activity itself.
        Intent dexter = started();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        // Pausing stands for the main activity going behind the permission screen; each caller
        // resumes it once it has answered.
        c.pause();
        return Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
    }

    void answer(Activity dexter, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        // Answers with the request's own code and permissions and the same result for both: 0 is
        // PERMISSION_GRANTED and −1 PERMISSION_DENIED.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result, result});
    }

    // Job 1: rationale, continue, grant: the write-settings request, then the scan fills the folder list.
    @Test
    public void grantAfterRationaleAsksWriteSettingsAndLoadsFolders() throws Exception {
        Activity dexter = askStorage(true);
        // App op 23 for this uid is put in MODE_ERRORED before the grant; the test then expects a
        // write-settings request.
        shadowOf((AppOpsManager) host.app.getSystemService(Context.APP_OPS_SERVICE)).setMode(23, Process.myUid(), host.app.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertTrue(AppHost.text(dialog().getWindow().getDecorView()).contains(a.getString(R.string.message_read_write_permission)));
        // The rationale dialog's secondary button goes on with the request; the primary button
        // cancels it, as the next test shows.
        button(R.id.btn_secondary);
        shadowOf(host.app).grantPermissions(STORAGE);
        // The grant goes on the app before the result, so later checks pass. The loop after skips
        // other for-result starts until the write-settings one; if none comes, write is null and
        // the next line fails.
        answer(dexter, 0);
        ShadowActivity.IntentForResult write;
        while ((write = shadowOf(a).getNextStartedActivityForResult()) != null && !android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS.equals(write.intent.getAction())) ;
        // The write-settings screen is started with request code 200.
        assertEquals(200, write.requestCode);
        // Resuming returns from the permission screen; the 100 ms idle lets the scan's posted
        // result run before the wait for the folder list.
        c.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        until(() -> cur() instanceof ContentFragment);
        assertEquals(View.GONE, bar().getVisibility());
        assertTrue(text(), text().contains("Music"));
    }

    // Job 1: cancel on the rationale gives the permission-error screen once; its button asks again.
    @Test
    public void refusalShowsErrorScreenWhoseButtonAsksAgain() throws Exception {
        ShadowChoreographer.setPaused(true); // the error screen's icon pulses without end
        Activity dexter = askStorage(true);
        // The primary button cancels, which ends Dexter's activity.
        button(R.id.btn_primary);
        assertTrue(dexter.isFinishing());
        c.resume();
        idle();
        assertTrue(AppHost.text(cur().getView()).contains(a.getString(R.string.heading_permission_error)));
        assertEquals(View.GONE, bar().getVisibility());
        // Exactly one back stack entry, so the error screen is added once and not stacked again.
        assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
        cur().getView().findViewById(R.id.btn_ask_permission).performClick();
        assertEquals(DexterActivity.class.getName(), started().getComponent().getClassName());
        // Back from the error screen finishes the activity instead of returning to the waiting
        // screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    // Job 1: denied with "don't ask again": the dialog's OK opens the app's settings screen.
    @Test
    public void denialForGoodOpensAppSettings() throws Exception {
        Activity dexter = askStorage(false);
        // A denial while no rationale is to be shown stands for "don't ask again".
        answer(dexter, -1);
        c.resume();
        assertTrue(AppHost.text(dialog().getWindow().getDecorView()).contains(a.getString(R.string.heading_permission_allow)));
        button(R.id.btn_secondary);
        // Other starts carry no data URI; the loop skips them until the settings intent. If none
        // is found, settings is null and the next line fails.
        Intent settings = started();
        while (settings != null && settings.getData() == null) settings = started();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is pointed at this package through a package: URI.
        assertEquals("package:" + host.app.getPackageName(), settings.getData().toString());
    }

    // Job 2: the scan: notification while empty, rows in, thumbnails, rows of gone files out, rescans.
    @Test
    public void scanFillsLibraryAndRescansBySwipeAndRefresh() throws Exception {
        // The root stays empty, so the first scan finds nothing.
        root = folder.getRoot();
        host = new AppHost(root);
        // Taken from the host before launch so its shadow can be watched for the foreground
        // notification.
        WorkerService worker = host.service(WorkerService.class);
        ShadowService shadow = shadowOf(worker);
        // The scan shows its notification until its result reaches the main thread: held while
        // the app starts and hands the service its listener, the scan then runs alone.
        Field timer = WorkerService.class.getDeclaredField("timerHandler");
        timer.setAccessible(true);
        Looper scans = ((Handler) timer.get(worker)).getLooper();
        shadowOf(scans).pause();
        launch(host.launchIntent());
        shadowOf(scans).unPause();
        // The scan runs on another thread, so real time is polled in 10 ms sleeps, for up to 10 s,
        // until the notification appears.
        for (long end = System.currentTimeMillis() + 10000; shadow.getLastForegroundNotification() == null && System.currentTimeMillis() < end; ) Thread.sleep(10);
        // The foreground notification's id and text are fixed values the test expects.
        assertEquals(1242, shadow.getLastForegroundNotificationId());
        assertEquals("Player is loading media files.", String.valueOf(shadow.getLastForegroundNotification().extras.getCharSequence("android.text")));
        // A scan that found nothing ends it too.
        until(() -> bar().getVisibility() == View.GONE && shadow.isForegroundStopped());
        media();
        // The files are added after the empty scan and no refresh is asked for; only moving the
        // main clock 61 s lets them reach the library.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        until(() -> cur() instanceof ContentFragment);
        assertTrue(shadow.isForegroundStopped());
        // Camera, Movies and Music, one row each.
        assertEquals(3, repo().getDirectories(3).size());
        List<MediaItem> audios = repo().getAudios();
        // voice.wav in Camera plus Music's three files.
        assertEquals(4, audios.size());
        // Thumbnails arrive after the rows: the first audio's thumbnail turns into an album-art
        // content URI.
        until(() -> repo().getAudios().get(0).getThumbnail().startsWith("content://media/external/audio/albumart/"));
        // The file is removed behind the app's back, so only a rescan can drop its row.
        assertTrue(new File(music, "c.wav").delete());
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) cur().getView();
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true); // the pull-down gesture, which ends by telling the listener
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Music's card then reads "2 Audios" and the repository holds three audios in all.
        until(() -> repo().getAudios().size() == 3 && text().contains("2 Audios"));
        // The refresh indicator is cleared once the rescan has finished.
        assertFalse(swipe.isRefreshing());
        TestSupport.wav(music, "d.wav", 1);
        // The refresh option shows the loading bar at once, before the rescan adds d.wav.
        menu().performIdentifierAction(R.id.action_refresh, 0);
        assertEquals(View.VISIBLE, bar().getVisibility());
        until(() -> text().contains("3 Audios") && bar().getVisibility() == View.GONE);
    }

    // Job 2: a destroyed worker ends its scan and thumbnail threads, with the scan timer on them.
    @Test
    public void destroyedWorkerEndsItsThreads() throws Exception {
        // Clears static singletons first, as this test builds the service without an app host.
        TestSupport.resetStatics();
        // A snapshot, so threads left by earlier tests are not counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ServiceController<WorkerService> worker = Robolectric.buildService(WorkerService.class).create();
        List<Thread> threads = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && Arrays.asList("WorkerThread", "ThumbnailsThread").contains(t.getName())) threads.add(t);
        }
        // create() starts exactly these two named threads.
        assertEquals(2, threads.size());
        worker.destroy();
        for (Thread t : threads) {
            // Waits up to 10 s on each; a thread still alive after that fails the test with its
            // name.
            t.join(10000);
            assertFalse(t.getName(), t.isAlive());
        }
    }

    // Job 3: the folder list: names, paths, counts, sizes; sorts, and the checked items show the stored choice.
    @Test
    public void folderListShowsFoldersAndSorts() throws Exception {
        start();
        String t = text();
        // A folder card holds name, path, counts and summed size: 272 + 24044 = 24316 bytes for
        // Camera, formatted by the app's own formatter.
        assertTrue(t, t.contains("Camera\n" + camera.getPath() + "\n1 Video, 1 Audio, 2 Total\n" + FileSizeFormatter.formatByteCount(new File(camera, "clip.mp4").length() + new File(camera, "voice.wav").length(), false)));
        assertTrue(t, t.contains("Music\n" + music.getPath() + "\n3 Audios\n"));
        // The default sort is by last-modified time, newest first.
        order("Camera", "Movies", "Music");
        Menu m = menu();
        // The stored default is shown by the checked menu items.
        assertTrue(m.findItem(R.id.action_by_last_modified).isChecked() && m.findItem(R.id.action_descending).isChecked());
        option(R.id.action_ascending);
        // Ascending puts the oldest folder first.
        order("Music", "Movies", "Camera");
        option(R.id.action_by_size);
        // Ascending by size: Movies 544, Camera 24316, Music 64044 + 16044 + 40044 = 120132 bytes.
        order("Movies", "Camera", "Music");
        option(R.id.action_descending);
        option(R.id.action_by_name);
        // Direction and key are kept separately: descending set first, then name, gives Z to A.
        order("Music", "Movies", "Camera");
        m = menu();
        assertTrue(m.findItem(R.id.action_by_name).isChecked() && m.findItem(R.id.action_descending).isChecked());
        // Only one sort key is checked at a time.
        assertFalse(m.findItem(R.id.action_by_size).isChecked());
    }

    // Job 4: a folder opens its media list; a folder gone since the scan gives the toast and a rescan.
    @Test
    public void openFolderOrRescanWhenGone() throws Exception {
        start();
        // Position 2 is Music under the default newest-first order.
        tap(2);
        mediaList();
        assertEquals("directory_content_fragment", cur().getTag());
        assertEquals("Music", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
        assertEquals(3, list().getAdapter().getItemCount());
        a.onBackPressed();
        until(() -> cur() instanceof ContentFragment && list().getAdapter().getItemCount() == 3);
        // Camera leaves the disk while its row still shows.
        for (File f : camera.listFiles()) f.delete();
        camera.delete();
        tap(0);
        // The toast text is compared exactly.
        assertEquals("Directory does not exists.", ShadowToast.getTextOfLatestToast());
        // The loading bar shows that the rescan has started.
        assertEquals(View.VISIBLE, bar().getVisibility());
        // After the rescan only Movies and Music remain.
        until(() -> cur() instanceof ContentFragment && list().getAdapter().getItemCount() == 2);
        assertFalse(text().contains("Camera"));
    }

    // Job 5: the drawer's lists and a folder's; list and grid; sorts; search in a list; the device-wide search.
    @Test
    public void mediaListsSortSwitchAndSearch() throws Exception {
        start();
        nav(R.id.nav_audios);
        // voice.wav plus Music's three audios.
        assertEquals(4, mediaList().adapter.getItemCount());
        nav(R.id.nav_videos);
        // Three MP4 files, one in Camera and two in Movies.
        assertEquals(3, mediaList().adapter.getItemCount());
        nav(R.id.nav_media);
        // All seven files of both kinds.
        assertEquals(7, mediaList().adapter.getItemCount());
        assertEquals("All media", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
        nav(R.id.nav_directories);
        until(() -> cur() instanceof ContentFragment);
        tap(2);
        MediaListFragment f = mediaList();
        // Music's default is newest first: c (1 day old), A (2 days), b (3 days).
        order("c.wav", "A.wav", "b.wav");
        option(R.id.action_by_name);
        // Name sort keeps the descending direction.
        order("c.wav", "b.wav", "A.wav");
        option(R.id.action_ascending);
        order("A.wav", "b.wav", "c.wav");
        option(R.id.action_by_size);
        // Ascending by size: A 16044, c 40044, b 64044 bytes.
        order("A.wav", "c.wav", "b.wav");
        option(R.id.action_by_date_added);
        // Date added ascending gives b, A, c, the same order as the files' set times, oldest
        // first.
        order("b.wav", "A.wav", "c.wav");
        option(R.id.action_list_grid);
        // Grid view gives 3 columns at the portrait 360 dp width.
        assertEquals(3, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
        // A long press starts the action mode with the pressed row ticked.
        press(0);
        CompoundButton tick = row(0).findViewById(R.id.cbx_select);
        assertTrue(tick.isShown() && tick.isChecked());
        // Ending the action mode hides the ticks and leaves the sort as it was.
        f.actionMode.finish();
        assertFalse(row(0).findViewById(R.id.cbx_select).isShown());
        order("b.wav", "A.wav", "c.wav");
        SearchView search = (SearchView) menu().findItem(R.id.action_search).getActionView();
        search.setIconified(false);
        // "A.W" matches A.wav alone, so the filter ignores case.
        search.setQuery("A.W", false);
        until(() -> f.adapter.getItemCount() == 1 && text().contains("A.wav"));
        search.setQuery("nothing", false);
        // A query with no match shows the no-results layout.
        until(() -> f.getView().findViewById(R.id.lyt_no_results_found).isShown());
        search.setQuery("", false);
        // An empty query restores all three rows and the list.
        until(() -> f.adapter.getItemCount() == 3 && list().isShown());
        // The first back closes the open search, the second leaves Music's list.
        a.onBackPressed();
        a.onBackPressed();
        until(() -> cur() instanceof ContentFragment);
        // "+land" adds landscape to the qualifiers, so the next list is built in landscape; tap(1)
        // opens Movies.
        RuntimeEnvironment.setQualifiers("+land");
        tap(1);
        mediaList();
        // The landscape grid gets 5 columns.
        assertEquals(5, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
        a.onBackPressed();
        until(() -> cur() instanceof ContentFragment);
        // Search from the folder screen opens a device-wide list with all seven files and the
        // search field already expanded.
        option(R.id.action_search);
        MediaListFragment device = mediaList();
        assertEquals("directory_search_fragment", device.getTag());
        SearchView open = (SearchView) menu().findItem(R.id.action_search).getActionView();
        assertFalse(open.isIconified());
        assertEquals("Search this device", open.getQueryHint());
        assertEquals(7, device.adapter.getItemCount());
    }

    // Job 6: folder multi-select: count in the title, details, delete behind the confirm dialog.
    @Test
    public void folderSelectionDetailsAndDelete() throws Exception {
        start();
        ContentFragment content = (ContentFragment) cur();
        // Camera is selected; the title shows selected over total.
        press(0);
        assertEquals("1/3", String.valueOf(content.actionMode.getTitle()));
        content.actionMode.getMenu().performIdentifierAction(R.id.action_details, 0);
        String details = AppHost.text(dialog().getWindow().getDecorView());
        // The details for one folder show its name, path and modified time.
        assertTrue(details, details.contains("Name: \nCamera\nPath: \n" + camera.getPath() + "\nModified: \n"));
        button(R.id.btn_ok);
        // In action mode a tap toggles a row's selection instead of opening the folder.
        tap(1);
        assertEquals("2/3", String.valueOf(content.actionMode.getTitle()));
        content.actionMode.getMenu().performIdentifierAction(R.id.action_details, 0);
        long size = 0;
        for (File f : new File[]{camera, movies}) for (File m : f.listFiles()) size += m.length();
        details = AppHost.text(dialog().getWindow().getDecorView());
        // With two folders selected the dialog shows the count and the combined size, 24316 + 544
        // = 24860 bytes.
        assertTrue(details, details.contains("Selected: \n2\nTotal Size: \n" + FileSizeFormatter.formatByteCount(size, false)));
        button(R.id.btn_ok);
        // Camera's media were deleted from a drawer list since; the folder row stays until the next scan.
        for (File f : camera.listFiles()) {
            repo().deleteMediaByPath(f.getPath());
            f.delete();
        }
        content.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        // The confirm dialog names each selected folder in quotes.
        assertTrue(AppHost.text(dialog().getWindow().getDecorView()).contains("delete 2 selected directories? i.e.\n\"Camera\"\n\"Movies\""));
        button(R.id.btn_secondary);
        // Both folders leave the disk and the repository, so only Music is left.
        until(() -> !camera.exists() && !movies.exists() && repo().getDirectories(3).size() == 1);
        assertNull(content.actionMode);
        assertTrue(text(), text().startsWith("Music\n" + music.getPath() + "\n3 Audios"));
        // The details dialog open when a change of font size recreates the screen: it closes.
        press(0);
        ((ContentFragment) cur()).actionMode.getMenu().performIdentifierAction(R.id.action_details, 0);
        assertTrue(dialog().isShowing());
        Configuration config = new Configuration(a.getResources().getConfiguration());
        config.fontScale = 1.3f;
        // The new font scale recreates the activity; the controller hands back the new one, so a
        // is replaced.
        a = c.configurationChange(config).get();
        until(() -> cur() instanceof ContentFragment && a.getSupportFragmentManager().findFragmentByTag("alert_dialog_fragment") == null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, list().getAdapter().getItemCount());
    }

    /** Drops the test host's records that still hold a screen the user has left, then lets it be collected. */
    void collect(WeakReference<?> gone) throws Exception {
        // Shadow records of dialogs and service connections keep references to the screen, so they
        // are dropped first.
        ShadowDialog.reset();
        shadowOf(host.app).getUnboundServiceConnections().clear();
        // ShadowInstrumentation keeps bound connections in a private map, which is cleared by
        // reflection.
        Field bound = ShadowInstrumentation.class.getDeclaredField("serviceConnectionDataForServiceConnection");
        bound.setAccessible(true);
        ((Map<?, ?>) bound.get(Shadow.extract(ShadowInstrumentation.getInstrumentation()))).clear();
        // Five seconds of main clock let delayed posts that reference the screen run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Up to 100 collections 20 ms apart, about 2 s, before the weak reference must be empty.
        for (int i = 0; i < 100 && gone.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(gone.get());
    }

    // Jobs 4, 6 and 7: a list's load, a media delete and a folder delete still run when their
    // screen is gone before they do.
    @Test
    public void backgroundWorkFinishesAfterLeaving() throws Exception {
        media();
        host = new AppHost(root);
        // Offline, so no ad load keeps the screen alive after it is gone.
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch(host.launchIntent());
        until(() -> cur() instanceof ContentFragment);
        List<Runnable> held = new ArrayList<>();
        // AsyncTasks are queued into held instead of run, so the test runs each one itself, in
        // order, after its screen is gone.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        tap(2);
        idle();
        // A weak reference to Music's list, whose load is still held.
        WeakReference<Fragment> loading = new WeakReference<>(cur());
        a.onBackPressed();
        until(() -> cur() instanceof ContentFragment);
        collect(loading);
        // The held load runs with its fragment already collected and must finish without it.
        held.remove(0).run();
        idle();
        tap(2);
        idle();
        // The second load runs while its list is shown, so the rows appear.
        held.remove(0).run();
        MediaListFragment list = mediaList();
        // Row 0 is c.wav, the newest; confirming queues the delete.
        press(0);
        list.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        button(R.id.btn_secondary);
        WeakReference<MediaListFragment> left = new WeakReference<>(list);
        // The local is nulled so only the weak reference holds the list.
        list = null;
        a.onBackPressed();
        until(() -> cur() instanceof ContentFragment);
        // Selecting a folder starts a new action mode, which lets the media list go.
        press(0);
        collect(left);
        // The delete runs after its list was collected: c.wav leaves the disk and Music keeps 2
        // audios in the repository.
        held.remove(0).run();
        idle();
        assertFalse(new File(music, "c.wav").exists());
        assertEquals(2, repo().getAudiosInDirectory(repo().getDirectoryByPath(music.getPath()).getId()).size());

        // Camera, selected by the press above, is the folder to delete.
        ContentFragment content = (ContentFragment) cur();
        content.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        button(R.id.btn_secondary);
        // The folder delete is now the only held task.
        assertEquals(1, held.size());
        WeakReference<ContentFragment> gone = new WeakReference<>(content);
        content = null;
        // The whole activity is taken down before the folder delete runs.
        c.pause().stop().destroy();
        c = null;
        a = null;
        collect(gone);
        // With no activity left, the held delete still removes Camera from disk and from the
        // repository.
        held.get(0).run();
        assertFalse(camera.exists());
        assertNull(repo().getDirectoryByPath(camera.getPath()));
    }

    // Job 7: media multi-select: play, share, details, select all and none, delete.
    @Test
    @Config(shadows = Scanner.class)
    public void mediaSelectionActions() throws Exception {
        start();
        tap(2);
        MediaListFragment f = mediaList();
        // Row 1 is A.wav in Music's newest-first order.
        press(1);
        assertEquals("1/3", String.valueOf(f.actionMode.getTitle()));
        Menu cab = f.actionMode.getMenu();
        // Play and share show only while one item is selected.
        assertTrue(cab.findItem(R.id.action_play).isVisible() && cab.findItem(R.id.action_share).isVisible());
        // Share starts a chooser that wraps a SEND intent.
        cab.performIdentifierAction(R.id.action_share, 0);
        Intent chooser = started();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        // The stream is the file URI the scanner shadow returns.
        assertEquals(Uri.fromFile(new File(music, "A.wav")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        cab.performIdentifierAction(R.id.action_details, 0);
        String details = AppHost.text(dialog().getWindow().getDecorView());
        assertTrue(details, details.contains("Name: \nA.wav\nPath: \n" + new File(music, "A.wav").getPath() + "\nSize: \n"));
        // A.wav lasts 2 s, shown as 00:02; the mime type comes from the WAV.
        assertTrue(details, details.contains("Duration: \n00:02\n") && details.contains("Mime: \naudio/x-wav\nDirectory: \n" + music.getPath()));
        button(R.id.btn_ok);
        tap(2);
        assertEquals("2/3", String.valueOf(f.actionMode.getTitle()));
        // With two selected, play and share are hidden.
        assertFalse(cab.findItem(R.id.action_play).isVisible() || cab.findItem(R.id.action_share).isVisible());
        // The toggle selects all when not all are selected, and its title becomes deselect-all.
        cab.performIdentifierAction(R.id.action_select_deselect, 0);
        assertEquals("3/3", String.valueOf(f.actionMode.getTitle()));
        assertEquals(a.getString(R.string.action_deselect_all), cab.findItem(R.id.action_select_deselect).getTitle());
        // A second toggle clears the selection, which ends the action mode.
        cab.performIdentifierAction(R.id.action_select_deselect, 0);
        assertNull(f.actionMode);
        press(0);
        // c.wav and b.wav are selected for delete.
        tap(2);
        f.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        assertTrue(AppHost.text(dialog().getWindow().getDecorView()).contains("delete 2 selected media items?"));
        button(R.id.btn_secondary);
        // The list and the repository are left with A.wav alone.
        until(() -> f.adapter.getItemCount() == 1 && repo().getAudiosInDirectory(f.directoryId).size() == 1);
        assertEquals(Arrays.asList("A.wav"), Arrays.asList(music.list()));
        press(0);
        f.actionMode.getMenu().performIdentifierAction(R.id.action_play, 0);
        Intent play = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // A.wav is index 0 of the one remaining item.
        assertEquals(0, play.getIntExtra("media_index", -1));
        assertNull(f.actionMode);
    }

    // Job 8: a tap hands the list and index to the player; its result refreshes the played rows.
    @Test
    public void tapPlaysAndReturnRefreshesPlayedRows() throws Exception {
        start();
        tap(2);
        MediaListFragment f = mediaList();
        tap(1);
        ShadowActivity.IntentForResult play = shadowOf(a).getNextStartedActivityForResult();
        // The player is started for a result with this request code.
        assertEquals(12142, play.requestCode);
        assertEquals(1, play.intent.getIntExtra("media_index", -1));
        // The list reaches the player through the shared MediaLibrary singleton, with only the
        // index in the intent; item 1 is A.wav.
        List<MediaItem> items = MediaLibrary.getInstance().getItems();
        assertEquals("A.wav", items.get(1).getDisplayName());
        assertEquals(f.directoryId, MediaLibrary.getInstance().getDirectoryId());
        c.pause().stop();
        // A saved state for A.wav's key, so its row can show when it was last played.
        repo().saveState(new MediaDetails(items.get(1).getKey(), 1000, 50, 50));
        items.remove(2); // the player dropped b.wav, found gone
        // The result names the indexes the player played, here A.wav's.
        Intent result = new Intent().putIntegerArrayListExtra("played_indexes", new ArrayList<>(Arrays.asList(1)));
        shadowOf(a).receiveResult(play.intent, Activity.RESULT_OK, result);
        c.restart().resume();
        idle();
        // The rows are rebuilt from the changed library, so A.wav shows Last Played and b.wav is
        // gone.
        assertTrue(text(), text().contains("A.wav\nLast Played: ") && !text().contains("b.wav"));
        tap(0);
        play = shadowOf(a).getNextStartedActivityForResult();
        c.pause().stop();
        items.clear(); // the player dropped every file it found gone
        // An empty library and a result with no extras.
        shadowOf(a).receiveResult(play.intent, Activity.RESULT_OK, new Intent());
        c.restart().resume();
        Intent rescan;
        while ((rescan = shadowOf(host.app).getNextStartedService()) != null && !rescan.hasExtra("reset_time_flag")) ;
        // The loop above looks through started services for one with reset_time_flag, a rescan;
        // rescan is null if none was started.
        assertNotNull(rescan);
        until(() -> cur() instanceof ContentFragment);
    }

    // Job 9: the drawer: lists, settings once the drawer has closed, rate, share.
    @Test
    public void drawerEntries() throws Exception {
        start();
        drawer().openDrawer(GravityCompat.START);
        frames(500);
        // Selecting Settings while the drawer is open starts nothing yet.
        a.onNavigationItemSelected(new RoboMenuItem(R.id.nav_settings));
        assertNull(started());
        // Once further frames have closed the drawer, Settings starts.
        frames(500);
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        assertEquals(SettingsActivity.class.getName(), started().getComponent().getClassName());
        nav(R.id.nav_share);
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // Share offers the app's store web page, built from the package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + host.app.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        nav(R.id.nav_rate);
        assertEquals("market://details?id=" + host.app.getPackageName(), started().getDataString());
        // checkActivities(true) makes a start with no resolving activity throw; nothing handles
        // the market: URI here, so rating falls back to the web address, which is registered to a
        // browser entry.
        shadowOf(host.app).checkActivities(true);
        String web = "http://play.google.com/store/apps/details?id=" + host.app.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        nav(R.id.nav_rate);
        assertEquals(web, started().getDataString());
    }

    // Job 10: the folder screen's menu opens Settings and About in its three launch modes.
    @Test
    public void folderMenuOpensScreens() throws Exception {
        start();
        option(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), started().getComponent().getClassName());
        // Pairs of menu id and the launch_mode extra the About screen is given.
        int[][] modes = {{R.id.action_legal, 2}, {R.id.action_policy, 1}, {R.id.action_about, 3}};
        for (int[] m : modes) {
            option(m[0]);
            Intent about = started();
            assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
            assertEquals(m[1], about.getIntExtra("launch_mode", -1));
        }
    }

    // Job 11: back closes the drawer, then a search, then returns from a drawer list, pops, and finishes.
    @Test
    public void backSteps() throws Exception {
        start();
        nav(R.id.nav_videos);
        MediaListFragment videos = mediaList();
        drawer().openDrawer(GravityCompat.START);
        frames(500);
        // With the drawer open, back closes only the drawer.
        a.onBackPressed();
        frames(500);
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        SearchView search = (SearchView) menu().findItem(R.id.action_search).getActionView();
        search.setIconified(false);
        // With the search expanded, back collapses it and keeps the same list.
        a.onBackPressed();
        assertTrue(search.isIconified());
        assertTrue(cur() == videos);
        // Back from a drawer list returns to the folder list, leaving one back stack entry.
        a.onBackPressed();
        until(() -> cur() instanceof ContentFragment);
        assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
        tap(0);
        mediaList();
        a.onBackPressed();
        until(() -> cur() instanceof ContentFragment);
        // Back from a folder's list returns to the folders; the next back finishes the activity.
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    // Job 12: reopened by the player after the activity had gone: that folder's list above the folder list.
    @Test
    public void reopenedFromPlayerShowsThatFolder() throws Exception {
        start();
        int id = repo().getDirectoryByPath(music.getPath()).getId();
        c.pause().stop().destroy();
        // Destroying the activity sets activeState to −1.
        assertEquals(-1, MainActivity.activeState);
        // The reference_id extra carries Music's repository id.
        launch(host.launchIntent().putExtra("reference_id", id));
        assertEquals(3, mediaList().adapter.getItemCount());
        assertEquals("Music", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
        a.onBackPressed();
        until(() -> cur() instanceof ContentFragment);
        // Below it sits the full folder list with all three folders.
        assertEquals(3, list().getAdapter().getItemCount());
    }
}
