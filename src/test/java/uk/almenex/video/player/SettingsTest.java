/*
 * Uses the UI on a 360x640 dp screen to check opening settings, the about pages and theme choice.
 * hour() moves the default time zone so an "Auto" theme sees a chosen local time, and restoreZone
 * puts the original zone back afterwards. next() takes the next started activity intent, checks
 * its class and builds that activity, which lets a test follow the app from screen to screen. tap
 * clicks preference or dialog rows, up presses the action bar's up button, and frames draws a
 * second of frames so the drawer animation can finish.
 */
package uk.almenex.video.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Scanner;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import uk.almenex.video.player.Activities.AboutActivity;
import uk.almenex.video.player.Activities.MainActivity;
import uk.almenex.video.player.Activities.SettingsActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SettingsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Captured when the test instance is built, before hour() changes the zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Moves the default time zone so the local clock now reads half past the given hour. */
    private static void hour(int h) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The offset is the gap between the wanted time and UTC now. If UTC reads 09:10 and h is
        // 12, the offset is 3 h plus 20 min, so local time reads 12:30. Aiming at half past keeps
        // the hour from rolling over while the test runs.
        TimeZone.setDefault(new SimpleTimeZone((h - utc.get(Calendar.HOUR_OF_DAY)) * 3600000 + (30 - utc.get(Calendar.MINUTE)) * 60000, "T"));
    }

    private static boolean light(Activity a) {
        TypedValue v = new TypedValue();
        a.getTheme().resolveAttribute(R.attr.isLightTheme, v, true);
        // A nonzero value means the activity's theme marks itself as light.
        return v.data != 0;
    }

    /** Taps the action bar's up button, as a person does, and checks that it closes the screen. */
    private static void up(Activity a) {
        ArrayList<View> found = new ArrayList<>();
        // The up button is found by its "Navigate up" content description, the way a person or
        // accessibility service would find it.
        a.getWindow().getDecorView().findViewsWithText(found, "Navigate up", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        assertTrue(a.isFinishing());
    }

    private static PreferenceFragment screen(Activity settings) {
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void tap(View list, int row) {
        // Accepts either a ListView or a fragment view that holds one under android.R.id.list.
        if (!(list instanceof ListView)) list = list.findViewById(android.R.id.list);
        ListView rows = (ListView) list;
        // getChildAt counts from the first visible row, so the index matches the adapter position
        // only while the list is scrolled to the top.
        rows.performItemClick(rows.getChildAt(row), row, rows.getItemIdAtPosition(row));
        shadowOf(getMainLooper()).idle();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the started intent itself, so its extras, such as
        // launch_mode, reach it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Draws frames for a second, so the drawer slides as on a screen. */
    private static void frames(Activity a) {
        View root = a.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms make about one second, and drawing every frame lets the drawer's
        // slide advance.
        for (int k = 0; k < 60; k++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    private MainActivity main() throws Exception {
        TestSupport.mp4(new File(folder.getRoot(), "Movies"), "a.mp4", 5, 320, 240);
        return new AppHost(folder.getRoot()).startMain();
    }

    @Test
    public void settingsOpenFromMenuAndDrawerAndRestartInTheChosenTheme() throws Exception {
        // At noon an "Auto" theme resolves to light.
        hour(12);
        MainActivity main = main();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // Opening from the options menu is only checked for its start; the screen that is kept
        // comes from the drawer below.
        next(main, SettingsActivity.class);
        NavigationView nav = main.findViewById(R.id.nav_view);
        ((DrawerLayout) nav.getParent()).openDrawer(GravityCompat.START);
        frames(main);
        nav.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        frames(main);
        SettingsActivity settings = next(main, SettingsActivity.class);
        String text = AppHost.text(settings.getWindow().getDecorView());
        assertTrue(text, text.contains("Theme\nAuto\nResume playback\nAsk on startup\n") && text.contains("Version\n1.0.13\n"));
        assertTrue(light(settings));

        // Row 1 of the settings list is the theme preference; row 1 of its dialog picks "Dark".
        tap(screen(settings).getView(), 1);
        tap(((AlertDialog) ((ListPreference) screen(settings).findPreference("pref_theme")).getDialog()).getListView(), 1);
        // Choosing a theme finishes settings and starts a new settings screen followed by
        // MainActivity, in that order.
        assertTrue(settings.isFinishing());
        SettingsActivity again = next(settings, SettingsActivity.class);
        MainActivity under = next(settings, MainActivity.class);
        assertFalse(light(again));
        assertTrue(AppHost.text(screen(again).getView()).startsWith("General\nTheme\nDark\n"));
        // The restarted main screen takes the dark theme's background colour.
        assertEquals(main.getResources().getColor(R.color.colorAppBackground_bk), under.getAppBackgroundColor());
        up(again);
    }

    @Test
    public void settingsEntriesOpenAboutInTheirModes() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Rows 5 to 7 each open AboutActivity with launch_mode 1 to 3, that is row minus 4.
        for (int row = 5; row <= 7; row++) {
            tap(screen(settings).getView(), row);
            Intent about = shadowOf(settings).getNextStartedActivity();
            assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
            assertEquals(row - 4, about.getIntExtra("launch_mode", 0));
        }
    }

    @Test
    public void aboutShowsThePageOfEachModeAndUpClosesIt() throws Exception {
        MainActivity main = main();
        int[] items = {R.id.action_policy, R.id.action_legal, R.id.action_about};
        String[] titles = {"Privacy policy", "Legal", "About"};
        String[] urls = {"https://privacy-policy.example/", "file:///android_asset/legal.html", "file:///android_asset/about.html"};
        for (int k = 0; k < 3; k++) {
            shadowOf(main).clickMenuItem(items[k]);
            AboutActivity about = next(main, AboutActivity.class);
            assertEquals(titles[k], about.getSupportActionBar().getTitle());
            assertEquals(urls[k], shadowOf((WebView) about.findViewById(R.id.wbv_policy)).getLastLoadedUrl());
            // Only the second and third pages are local assets; the first is a web address.
            if (k > 0) {
                String page = new Scanner(main.getAssets().open(urls[k].substring(22))).useDelimiter("\\A").next();
                assertTrue(page, page.contains("<title>" + titles[k] + "</title>"));
            }
            up(about);
        }
        // Without a launch_mode extra, AboutActivity loads the about page.
        AboutActivity plain = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(urls[2], shadowOf((WebView) plain.findViewById(R.id.wbv_policy)).getLastLoadedUrl());
    }

    @Test
    public void themeFollowsTheSettingThenTheTimeOfDay() {
        String[] setting = {"Light", "Dark", "Auto", "Auto"};
        int[] hours = {0, 12, 7, 18};
        for (int k = 0; k < 4; k++) {
            hour(hours[k]);
            // commit() writes synchronously, so the activities built next read the new setting.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pref_theme", setting[k]).commit();
            // Even k expects a light theme: Light holds at midnight and Auto is light at 07:00.
            // Dark holds at noon and Auto is dark at 18:00.
            boolean day = k % 2 == 0;
            assertEquals(setting[k] + hours[k], day, light(Robolectric.buildActivity(SettingsActivity.class).setup().get()));
            assertEquals(setting[k] + hours[k], day, light(Robolectric.buildActivity(AboutActivity.class).setup().get()));
        }
    }
}
