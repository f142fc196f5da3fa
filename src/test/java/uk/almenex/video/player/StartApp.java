/*
 * Runs either the app's launch or its player under Robolectric, then saves an image of the
 * resulting screen and prints its text. Without view.uri it launches the main activity from the
 * host's launch intent and waits for the fragment tagged content_fragment. With view.uri it calls
 * the host's decode, builds the player from a VIEW intent, hands it a surface and lets time pass.
 * Both paths end with the same capture of whichever activity was built.
 */
package uk.almenex.video.player;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import uk.almenex.video.player.Activities.MainActivity;
import uk.almenex.video.player.Activities.PlayerActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as a phone runs it: `mvn -B test -Dtest=StartApp -Dmedia.dir=FOLDER`. Lists the
 * media of FOLDER, writes target/start.png and prints the screen's text. With -Dview.uri=URI it
 * instead opens URI in the player as another app's VIEW intent would, and shows it after two
 * seconds of play. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // Without -Dmedia.dir the folder is "media" under the working directory, made absolute
        // before the host gets it.
        AppHost host = new AppHost(new File(System.getProperty("media.dir", "media")).getAbsoluteFile());
        String view = System.getProperty("view.uri");
        Activity activity;
        if (view != null) {
            host.decode();
            // setup() takes the player through create, start and resume with the parsed URI as its
            // data, so no library list is involved.
            PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(view))).setup().get();
            View surface = player.findViewById(R.id.txv_video);
            // The test calls the texture-available callback itself, with a new SurfaceTexture and
            // the laid-out view's own width and height.
            player.onSurfaceTextureAvailable(new SurfaceTexture(0), surface.getWidth(), surface.getHeight());
            // The condition never holds, so runUntil spends its full second before the main
            // looper's clock is moved.
            host.runUntil(() -> false, 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            activity = player;
        } else {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, host.launchIntent()).setup().get();
            // With no media the app stays on its waiting screen, which is shown as it is.
            host.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("content_fragment") != null, 30000);
            // A further second after the folder list appears, or after the 30 s run out, lets the
            // screen fill before capture.
            host.runUntil(() -> false, 1000);
            activity = main;
        }
        // The path is relative to the working directory.
        AppHost.shot(activity, new File("target/start.png"));
        System.out.println("---- screen text ----\n" + AppHost.text(activity.getWindow().getDecorView()) + "---------------------");
    }
}
