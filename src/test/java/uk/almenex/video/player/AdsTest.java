/*
 * Checks how the app's banner, interstitial and native ad screens behave under Robolectric. Each
 * test decides whether an ad is ready by setting the static fill flags on AdSettings (Facebook)
 * and AdRequest (AdMob). It then starts MainActivity over a temporary folder through main() and
 * moves the paused main looper forward with seconds(), so that ad loads scheduled on it complete
 * at known times. banners() turns the visibility and fill state of the container and both banners
 * into one string, which each test compares with the expected result. The flags are static, so
 * noFill clears them after every test to keep one test's fill from reaching the next.
 */
package uk.almenex.video.player;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import uk.almenex.video.player.Activities.MainActivity;
import uk.almenex.video.player.Activities.NativeAdActivity;

import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Gives each test an empty storage root, which AppHost's media store then scans.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void noFill() {
        // Both flags are static and outlive the test instance, so they must be turned off here, or
        // the next test starts with ads filled.
        AdSettings.fill = false;
        AdRequest.fill = false;
    }

    /**
     * Advances the main looper's clock and runs every task that falls due in that time. Calls add
     * up: seconds(1) followed by seconds(1) reaches the two-second mark.
     */
    private static void seconds(int s) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    private MainActivity main() throws Exception {
        // One 5-second 320x240 clip under Movies gives the folder list a row, so MainActivity has
        // content to show.
        TestSupport.mp4(new File(folder.getRoot(), "Movies"), "a.mp4", 5, 320, 240);
        return new AppHost(folder.getRoot()).startMain();
    }

    /** Container, AdMob banner and Facebook banner: visibility, and whether each holds a loaded ad. */
    private static String banners(MainActivity main) {
        View admob = main.findViewById(R.id.ad_view_admob);
        ViewGroup facebook = main.findViewById(R.id.ad_view_facebook);
        // View.VISIBLE is 0 and GONE is 8, so "0 8false 0true" means: container shown, AdMob
        // banner hidden with no background, Facebook banner shown with a child view.
        return main.findViewById(R.id.ad_container).getVisibility() + " " + admob.getVisibility() + (admob.getBackground() != null)
                + " " + facebook.getVisibility() + (facebook.getChildCount() > 0);
    }

    @Test
    public void folderScreenAsksAdMobFirstThenShowsFacebooksBannerAlone() throws Exception {
        AdSettings.fill = true;
        MainActivity main = main();
        seconds(1);
        // At one second neither banner holds an ad. By two seconds the unfilled AdMob banner is
        // hidden and Facebook's loaded banner shows alone.
        assertEquals(VISIBLE + " " + VISIBLE + false + " " + VISIBLE + false, banners(main));
        seconds(1);
        assertEquals(VISIBLE + " " + GONE + false + " " + VISIBLE + true, banners(main));
    }

    @Test
    public void aFailedFacebookBannerFallsBackToAdMob() throws Exception {
        MainActivity main = main();
        seconds(1);
        // AdMob fill is turned on only after the first second, so the AdMob ad seen at three
        // seconds must come from a request made after Facebook's unfilled banner failed.
        AdRequest.fill = true;
        seconds(2);
        assertEquals(VISIBLE + " " + VISIBLE + true + " " + GONE + false, banners(main));
    }

    @Test
    public void offlineTheBannerIsHiddenAndNoAdIsAskedFor() throws Exception {
        AdSettings.fill = true;
        AdRequest.fill = true;
        Context app = RuntimeEnvironment.getApplication();
        // With a null active network the app sees the device as offline. Both fills are on, so
        // banners left empty after two seconds, with the container hidden, show that nothing was
        // requested.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = main();
        seconds(2);
        assertEquals(GONE + " " + VISIBLE + false + " " + VISIBLE + false, banners(main));
    }

    @Test
    public void openingAFolderShowsAReadyInterstitialAfterItsDialog() throws Exception {
        AdSettings.fill = true;
        MainActivity main = main();
        seconds(1);
        RecyclerView list = main.findViewById(R.id.rv_content);
        // Opening the first folder row pushes the folder's content fragment; idle() lets that
        // transaction and the dialog it raises run.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("directory_content_fragment"));
        // The dialog shown on opening must be gone two seconds later, once the ready Facebook
        // interstitial has taken its place.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        seconds(2);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void everyThirdCycleShowsAnInterstitialAndWaitsWhileNoneIsReady() throws Exception {
        AdSettings.fill = true;
        AdRequest.fill = true;
        MainActivity main = main();
        seconds(1);
        // After the first load both fills go off and loadAds runs again, so from here only ads
        // already loaded can be shown and any reload comes back empty.
        AdSettings.fill = false;
        AdRequest.fill = false;
        main.loadAds();
        seconds(1);
        StringBuilder shown = new StringBuilder();
        // Eight cycles are run, and each one records 'x' if it showed a new dialog. Showing every
        // third cycle makes cycles 1, 4 and 7 due.
        for (int k = 1; k <= 8; k++) {
            // Before the eighth cycle only Facebook refills and loadAds runs, so one interstitial
            // is ready again.
            if (k == 8) {
                AdSettings.fill = true;
                main.loadAds();
                seconds(1);
            }
            // The shadow keeps every dialog ever shown, so a count that grows across one cycle
            // means that cycle showed one.
            int dialogs = ShadowDialog.getShownDialogs().size();
            main.cycleAds();
            seconds(2);
            shown.append(ShadowDialog.getShownDialogs().size() > dialogs ? 'x' : '-');
        }
        // Shown ads are used up and not refilled, so the seventh finds none and the eighth shows the new one.
        assertEquals("x--x---x", shown.toString());
    }

    @Test
    public void nativeAdScreenShowsTheLoadedFacebookAdAndClosesOnTap() {
        AdSettings.fill = true;
        // setup() takes the activity through create, start and resume, so the native ad load
        // begins at once.
        NativeAdActivity screen = Robolectric.buildActivity(NativeAdActivity.class).setup().get();
        seconds(1);
        // The Facebook native ad fills its container with exactly one child while the AdMob
        // container stays empty, and the screen entered with the slide_from_right animation.
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.ad_view_native_fan)).getChildCount());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.ad_view_native_admob)).getChildCount());
        assertEquals(R.anim.slide_from_right, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
        screen.findViewById(R.id.ibn_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nativeAdFailureStillEntersAndAdMobVideoEndChangesNothing() throws Exception {
        AdRequest.fill = true;
        // Only AdMob is filled, so the Facebook native load fails. The screen must still enter
        // with the same animation and show the AdMob ad instead.
        NativeAdActivity screen = Robolectric.buildActivity(NativeAdActivity.class).setup().get();
        seconds(1);
        ViewGroup admob = screen.findViewById(R.id.ad_view_native_admob);
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.ad_view_native_fan)).getChildCount());
        assertEquals(R.anim.slide_from_right, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
        assertEquals(1, admob.getChildCount());
        // The private admobAd field is read by reflection so its video-end callback can be fired
        // directly. Afterwards the screen must stay open and keep its one ad view.
        Field ad = NativeAdActivity.class.getDeclaredField("admobAd");
        ad.setAccessible(true);
        ((UnifiedNativeAd) ad.get(screen)).getVideoController().getVideoLifecycleCallbacks().onVideoEnd();
        shadowOf(getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertEquals(1, admob.getChildCount());
    }
}
