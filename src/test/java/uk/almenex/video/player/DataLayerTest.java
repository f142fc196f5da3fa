/*
 * Tests the data layer without any screen. MediaStoreQuery parses cursor rows built by
 * TestSupport, StorageGrouper turns the parsed items into folder records, and MediaRepository
 * stores and queries both. setUp resets statics and makes a new query object for each test.
 * stored() inserts the grouped folders first and then the media that point to them, and every
 * repository test starts from that state. Preferences and the MediaLibrary singleton are checked
 * for their defaults, persistence and clearing.
 */
package uk.almenex.video.player;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.almenex.video.player.database.MediaRepository;
import uk.almenex.video.player.mediastore.MediaStoreQuery;
import uk.almenex.video.player.mediastore.StorageGrouper;
import uk.almenex.video.player.model.AudioItem;
import uk.almenex.video.player.model.MediaDetails;
import uk.almenex.video.player.model.MediaItem;
import uk.almenex.video.player.model.MediaLibrary;
import uk.almenex.video.player.model.MediaTrack;
import uk.almenex.video.player.model.VideoItem;
import uk.almenex.video.player.prefs.LibraryPreferences;
import uk.almenex.video.player.prefs.PlayerPreferences;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private Context context;
    private MediaStoreQuery query;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        context = RuntimeEnvironment.getApplication();
        query = new MediaStoreQuery(context);
    }

    /** Rows as the scan reads them: two videos in Movies, one in the storage root, one audio in Music. */
    private List<MediaItem> scannedRows() {
        // Three video rows and one audio row: two videos share /sdcard/Movies, one sits directly
        // in /storage/emulated/0, and the audio file is in /sdcard/Music.
        List<MediaItem> items = new ArrayList<>();
        items.addAll(query.parseVideo(TestSupport.videoRows(
                new Object[]{"7", "a.mp4", "a", "1700", "60000", "640x360", "2048", "/sdcard/Movies/a.mp4", "video/mp4"},
                new Object[]{"8", "b.mkv", "b", "1800", "90000", "1280x720", "4096", "/sdcard/Movies/b.mkv", "video/x-matroska"},
                new Object[]{"9", "c.mp4", "c", "1900", "30000", "640x360", "1024", "/storage/emulated/0/c.mp4", "video/mp4"})));
        items.addAll(query.parseAudio(TestSupport.audioRows(
                new Object[]{"11", "s.mp3", "s", "2000", "120000", "Artist", "Album", "3", "512", "/sdcard/Music/s.mp3", "audio/mpeg"})));
        return items;
    }

    private MediaRepository stored(List<MediaItem> items) {
        MediaRepository repository = new MediaRepository(context);
        repository.insertDirectories(new StorageGrouper(context).groupByStorage(items));
        assertTrue(repository.insertMedia(items));
        return repository;
    }

    @Test
    public void mediaStoreRowKeepsIdDateAndMimeApart() {
        // The string id "7" becomes a long, the date 1700 is multiplied by 1000 to 1700000, and
        // the content URI ends with the id.
        MediaItem video = scannedRows().get(0);
        assertTrue(video instanceof AudioItem);
        assertEquals(7, video.getId());
        assertEquals(1700000, video.getDateAdded());
        assertEquals("video/mp4", video.getMimeType());
        assertTrue(video.getContentUri().toString().endsWith("/7"));
        assertEquals(60000, video.getDuration());
    }

    @Test
    public void groupsMediaIntoFoldersOncePerParent() {
        List<MediaItem> items = scannedRows();
        List<MediaTrack> folders = new StorageGrouper(context).groupByStorage(items);
        // Three folders result, in the order their first item appears: Movies (one record for both
        // videos), the storage root under the name "Internal Storage", and Music.
        assertEquals(3, folders.size());
        assertEquals(Arrays.asList("Movies", "Internal Storage", "Music"),
                Arrays.asList(folders.get(0).getName(), folders.get(1).getName(), folders.get(2).getName()));
        // Grouping also sets each item's directory, here the second video's parent folder.
        assertEquals("/sdcard/Movies", items.get(1).getDirectory().getPath());
    }

    @Test
    public void storedMediaReadBackByTypeAndFolder() {
        MediaRepository repository = stored(scannedRows());
        assertTrue(repository.hasMedia());
        assertEquals(3, repository.getVideos().size());
        List<MediaItem> audios = repository.getAudios();
        assertEquals(1, audios.size());
        assertTrue(audios.get(0) instanceof VideoItem);
        assertEquals("Artist", ((VideoItem) audios.get(0)).getArtist());
        assertEquals("audio/mpeg", audios.get(0).getMimeType());

        MediaTrack movies = repository.getDirectoryByPath("/sdcard/Movies");
        assertEquals(2, movies.getVideoCount());
        assertEquals(0, movies.getAudioCount());
        // The folder's video size is the sum of its items' sizes: 2048 + 4096 = 6144.
        assertEquals(6144, movies.getVideoSize());
        // Items are ordered newest first by date added: b.mkv (1800) comes before a.mp4 (1700).
        List<MediaItem> inMovies = repository.getMediaInDirectory(movies.getId());
        // newest first
        assertEquals(Arrays.asList("b.mkv", "a.mp4"), Arrays.asList(inMovies.get(0).getDisplayName(), inMovies.get(1).getDisplayName()));
        // 90000 ms formats as "01:30" and 4096 bytes as "4.0 KB".
        assertEquals("01:30", inMovies.get(0).getFormattedDuration());
        assertEquals("4.0 KB", inMovies.get(0).getFormattedSize());
        // The argument narrows the folder list: 2 yields one folder and 3 yields all three.
        assertEquals(1, repository.getDirectories(2).size());
        assertEquals(3, repository.getDirectories(3).size());
    }

    @Test
    public void deletedMediaIsGoneAndEmptyFoldersDropped() {
        MediaRepository repository = stored(scannedRows());
        repository.deleteMediaByIds(Arrays.asList(9L));
        // A deleted id reads back as null. Once the only audio is deleted by path, getAudios
        // returns null rather than an empty list.
        assertNull(repository.getMedia(9));
        repository.deleteMediaByPath("/sdcard/Music/s.mp3");
        assertNull(repository.getAudios());
        // Deleting all media except id 7 leaves one item. The storage root and Music are now
        // empty, so two orphan folders are removed and only Movies is left.
        assertTrue(repository.deleteMediaExcept("7"));
        assertEquals(1, repository.getAllMedia().size());
        assertEquals(2, repository.deleteOrphanDirectories());
        assertEquals(1, repository.getDirectories(3).size());
    }

    @Test
    public void playbackStateSavedAndReadBackUnderItsPath() {
        MediaRepository repository = stored(scannedRows());
        repository.saveState(new MediaDetails("/sdcard/Movies/a.mp4", 42000, 0.5f, 0.8f));
        // A second save for the same path replaces the first: one state remains, with position
        // 43000.
        repository.saveState(new MediaDetails("/sdcard/Movies/a.mp4", 43000, 0.5f, 0.8f));
        MediaDetails state = repository.getState("/sdcard/Movies/a.mp4");
        assertEquals(43000, state.getPosition());
        assertEquals(0.8f, state.getBrightness(), 0.001f);
        assertEquals(1, repository.getStates().size());
        // The saved state also comes back on the stored item whose path matches, here id 7.
        assertEquals(43000, repository.getMedia(7).getDetails().getPosition());
        // A path with no saved state reads back as null.
        assertNull(repository.getState("/sdcard/Movies/b.mkv"));
    }

    @Test
    public void storedItemSerializesWithItsUriAndState() throws Exception {
        MediaRepository repository = stored(scannedRows());
        repository.saveState(new MediaDetails("/sdcard/Movies/a.mp4", 42000, 0.5f, 0.8f));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // A Java serialization round trip; the copy keeps its content URI, saved position and
            // directory path.
            out.writeObject(repository.getMedia(7));
        }
        MediaItem copy = (MediaItem) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("content://media/external/video/media/7", String.valueOf(copy.getContentUri()));
        assertEquals(42000, copy.getDetails().getPosition());
        assertEquals("/sdcard/Movies", copy.getDirectory().getPath());
    }

    @Test
    public void libraryClearedOnRequest() {
        MediaLibrary.getInstance().setDirectoryId(5);
        // Clearing drops the singleton, so the next getInstance builds a fresh one whose directory
        // id is 0.
        MediaLibrary.clearInstance();
        assertEquals(0, MediaLibrary.getInstance().getDirectoryId());
    }

    @Test
    public void preferencesGiveDefaultsThenStoredValues() {
        LibraryPreferences library = new LibraryPreferences(context);
        // Defaults come back while nothing has been stored yet.
        assertEquals(3, library.getSortBy());
        assertEquals(2, library.getSortOrder());
        assertEquals(1, library.getMediaView());
        assertEquals("Auto", library.getTheme());
        assertEquals("Ask on startup", library.getResumeMedia());
        library.setSortBy(1);
        library.setSortOrder(1);
        library.setMediaView(2);
        // A new instance reads back the values set above, so the setters write through to stored
        // preferences.
        LibraryPreferences reread = new LibraryPreferences(context);
        assertEquals(1, reread.getSortBy());
        assertEquals(1, reread.getSortOrder());
        assertEquals(2, reread.getMediaView());

        PlayerPreferences player = new PlayerPreferences(context);
        assertEquals(3, player.getRepeatMode());
        assertEquals(0, player.getScreenResize());
        assertFalse(player.isBackgroundMode());
        player.setRepeatMode(4);
        player.setMuteVolume(true);
        // Each new PlayerPreferences sees the repeat mode and mute setting, which shows that they
        // were stored.
        assertEquals(4, new PlayerPreferences(context).getRepeatMode());
        assertTrue(new PlayerPreferences(context).isMuteVolume());
        // player settings live apart from the library's
        assertEquals(1, new LibraryPreferences(context).getSortBy());
    }
}
