/*
 * Launches the app over a temporary root holding two videos in Movies and one audio file in Music,
 * then checks the list shown by ContentFragment. The list must have one row per folder, each
 * showing the folder's name, path and media count.
 */
package uk.almenex.video.player;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import uk.almenex.video.player.Activities.MainActivity;
import uk.almenex.video.player.browse.ContentFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void launcherScansTheDeviceAndListsItsFolders() throws Exception {
        File root = folder.getRoot();
        TestSupport.mp4(new File(root, "Movies"), "a.mp4", 95, 1280, 720);
        TestSupport.mp4(new File(root, "Movies"), "b.mp4", 30, 640, 360);
        TestSupport.wav(new File(root, "Music"), "s.wav", 2);
        MainActivity activity = new AppHost(root).startMain();
        Fragment content = activity.getSupportFragmentManager().findFragmentByTag("content_fragment");
        assertTrue(content instanceof ContentFragment);
        RecyclerView list = content.getView().findViewById(R.id.rv_content);
        // Files are grouped by folder, so the two videos make a single Movies row and the total is
        // two rows.
        assertEquals(2, list.getAdapter().getItemCount());
        String text = AppHost.text(list);
        // AppHost.text joins each row's texts with newlines, so name, path and count must appear
        // one after another within the row.
        assertTrue(text, text.contains("Movies\n" + new File(root, "Movies").getPath() + "\n2 Videos"));
        assertTrue(text, text.contains("Music\n" + new File(root, "Music").getPath() + "\n1 Audio"));
    }
}
