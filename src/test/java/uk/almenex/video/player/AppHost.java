/*
 * Acts as the device around the app for Robolectric tests. The constructor resets statics, serves
 * MediaStore queries from a MediaProvider over the given folder, grants storage permissions and
 * creates WorkerService and PlayerService. startMain launches MainActivity and calls runUntil. On
 * each round, runUntil passes queued startService intents to the cached service instances and
 * idles the main looper, until the folder list appears or time runs out. decode feeds each stored
 * file's duration to ShadowMediaPlayer, while shot and text let tests look at a screen. Services
 * are cached by class name, so each is created once per host and the same instance serves both
 * binds and starts.
 */
package uk.almenex.video.player;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import uk.almenex.video.player.Activities.MainActivity;
import uk.almenex.video.player.Services.PlayerService;
import uk.almenex.video.player.Services.WorkerService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device's part around the app: the media store over a folder of files, the storage
 * permission a person grants, and the system creating, starting and binding the app's services.
 */
public class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Keyed by class name because runUntil learns only the component's class name from a started
     * intent.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    public AppHost(File mediaDir) throws Exception {
        // Statics are reset before anything registers, so nothing kept from an earlier test
        // reaches this host.
        TestSupport.resetStatics();
        // From here every content query for the media authority is answered from files under
        // mediaDir.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaProvider(mediaDir));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both services are created before any activity starts, so binds made in onCreate already
        // find their binder.
        service(WorkerService.class);
        service(PlayerService.class);
    }

    /** Creates the service as the system would on its first start or bind, and lets binds reach it. */
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type.getName());
        // On later calls the cached controller is returned as it is, so onCreate and onBind each
        // run once per service.
        if (controller == null) {
            controller = Robolectric.buildService(type).create();
            services.put(type.getName(), controller);
            Intent intent = new Intent(app, type);
            // Registers the binder from onBind for the service's component, so the app's
            // bindService calls for that component receive it.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), controller.get().onBind(intent));
        }
        return type.cast(controller.get());
    }

    /** The device decodes each media store file: its player learns the duration the store read from the file. */
    public void decode() {
        for (String kind : new String[]{"audio", "video"}) {
            Uri base = Uri.parse("content://media/external/" + kind + "/media");
            try (Cursor c = app.getContentResolver().query(base, new String[]{"_id", "duration", "_data"}, null, null, null)) {
                while (c.moveToNext()) {
                    // Each row is registered under both its content URI (base plus _id) and its
                    // file URI, so a player finds the duration whichever form it opens. The second
                    // MediaInfo argument, 0, is the preparation delay.
                    for (String uri : new String[]{base + "/" + c.getLong(0), Uri.fromFile(new File(c.getString(2))).toString()}) {
                        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(c.getInt(1), 0));
                    }
                }
            }
        }
    }

    public Intent launchIntent() {
        // The launcher intent for the app's own package, so MainActivity starts as it would from
        // the home screen.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Launches the app and runs it until the folder list shows. */
    public MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launchIntent()).setup().get();
        // Waits up to 30 seconds of wall time. If the list never appears, this throws instead of
        // returning a half-started activity.
        if (!runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("content_fragment") != null, 30000)) {
            throw new AssertionError("the folder list never showed");
        }
        return main;
    }

    /** Delivers started services' commands and runs the main thread until the condition holds. */
    public boolean runUntil(BooleanSupplier done, long timeoutMs) throws Exception {
        // The deadline is in real time because the sleep below lets background threads run, and
        // those threads don't follow the paused looper.
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            Intent started;
            // Drains every queued start, including starts made by the previous round's idle,
            // before running the main thread.
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                String name = started.getComponent().getClassName();
                // Makes sure the service exists and is bound before it receives its command.
                service(Class.forName(name).asSubclass(Service.class));
                ServiceController<? extends Service> controller = services.get(name);
                // Every command is delivered with flags 0 and start id 1.
                controller.get().onStartCommand(started, 0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after each full round. Because the loop is a do-while, a
            // zero timeout still gets one round.
            if (done.getAsBoolean()) return true;
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Draws the activity's window into a PNG. */
    public static void shot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The text a person sees: every shown text view, in layout order. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        // Only shown, non-empty text views count, and each adds its text plus a newline; a row
        // with a title and a path yields "Movies\n/root/Movies\n".
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth-first in child order, so a parent's text comes before its
            // children's.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
