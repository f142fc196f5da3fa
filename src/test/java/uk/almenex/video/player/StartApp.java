package uk.almenex.video.player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import uk.almenex.video.player.Activities.MainActivity;

/**
 * The app's start, as a phone runs it: `mvn -B test -Dtest=StartApp -Dmedia.dir=FOLDER`. Lists the
 * media of FOLDER, writes target/start.png and prints the screen's text. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost host = new AppHost(new File(System.getProperty("media.dir", "media")).getAbsoluteFile());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, host.launchIntent()).setup().get();
        host.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("content_fragment") != null, 30000);
        host.runUntil(() -> false, 1000);
        AppHost.shot(activity, new File("target/start.png"));
        System.out.println("---- screen text ----\n" + AppHost.text(activity.getWindow().getDecorView()) + "---------------------");
    }
}
