/*
 * Lists media items of one type (1, 2 or 3), either for one directory id or, when the id is -1,
 * for the whole device. onCreate reads the arguments and preferences. onCreateView starts
 * LoadMediaTask, which queries MediaRepository in the background and then stores, sorts and binds
 * the items to a new adapter. The options menu switches between list and grid view and changes the
 * sort order, saving the choice in LibraryPreferences. The contextual action mode, for which this
 * fragment is the callback, deletes, describes, plays or shares the selected items. Playing hands
 * mediaList to MediaLibrary and PlayerActivity; the player's result sets refreshNeeded, which
 * onResume then acts on.
 */
package uk.almenex.video.player.browse;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.almenex.video.player.Activities.MainActivity;
import uk.almenex.video.player.Activities.PlayerActivity;
import uk.almenex.video.player.R;
import uk.almenex.video.player.adapter.MediaListAdapter;
import uk.almenex.video.player.databinding.AbstractResultsBinding;
import uk.almenex.video.player.database.MediaRepository;
import uk.almenex.video.player.dialog.AlertDialogFragment;
import uk.almenex.video.player.dialog.DetailsDialogFragment;
import uk.almenex.video.player.model.AudioItem;
import uk.almenex.video.player.model.MediaItem;
import uk.almenex.video.player.model.MediaLibrary;
import uk.almenex.video.player.model.MediaTrack;
import uk.almenex.video.player.model.VideoItem;
import uk.almenex.video.player.mediastore.MediaStoreQuery;
import uk.almenex.video.player.prefs.LibraryPreferences;
import uk.almenex.video.player.util.DisplayUtils;
import uk.almenex.video.player.util.DrawableUtils;
import uk.almenex.video.player.util.FileSizeFormatter;

public class MediaListFragment extends Fragment implements ActionMode.Callback {
  /**
   * Held weakly, so that background tasks and callbacks do not keep the activity alive.
   */
  WeakReference<MainActivity> activity;
  /**
   * Non-null only while the contextual mode is open; onDestroyActionMode resets it to null.
   */
  ActionMode actionMode;
  MediaListAdapter adapter;
  /**
   * The loaded list, which is also the adapter's data and the list handed to MediaLibrary for
   * playback. sortMedia reorders it in place.
   */
  List<MediaItem> mediaList;
  /**
   * -1 means the whole device; any other value limits loading and searching to that directory.
   */
  int directoryId;
  private LibraryPreferences viewPrefs;
  private MediaRepository mediaRepository;
  private SearchView searchView;
  private int type;
  private boolean openSearch;
  /**
   * Set by onActivityResult after a player result, and cleared by onResume once handled.
   */
  private boolean refreshNeeded;
  private MediaTrack directory;
  private AbstractResultsBinding binding;
  /**
   * Resource-defined values that the menu handlers save into LibraryPreferences, indexed by menu
   * choice.
   */
  private int[] viewModeValues;
  private int[] sortByValues;
  private int[] sortOrderValues;

  @Override
  public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    // selectedKeys.get(0) throws if nothing is selected; selectedItem is the item that single-item
    // actions such as play and share work on.
    List<String> selectedKeys = adapter.getSelectedKeys();
    MediaItem selectedItem = adapter.findItem(selectedKeys.get(0));

    switch (item.getItemId()) {
      case R.id.action_delete:
        AlertDialogFragment.Builder builder = AlertDialogFragment.Builder.create(activity.get());
        builder.setTitle("Delete Media");
        builder.setTextColor(activity.get().getThemedContentColor());
        builder.setBackgroundColor(activity.get().getAppBackgroundColor());
        builder.setIconResId(R.drawable.ic_delete_bk);
        builder.setListener(new MediaDeleteConfirmListener(this, selectedKeys, mode));
        // A single item is named in the prompt; several are counted and listed.
        if (selectedKeys.size() == 1) {
          builder.setMessage("Are you sure you want to delete \"" + selectedItem.getDisplayName() + "\"?");
        } else {
          // Example: three selected keys give "...delete 3 selected media items? i.e." followed by
          // each quoted name on its own line.
          StringBuilder messageBuilder = new StringBuilder(
              "Are you sure you want to delete " + selectedKeys.size() + " selected media items? i.e." + "\n");
          for (String key : selectedKeys) {
            messageBuilder.append("\"");
            messageBuilder.append(adapter.findItem(key).getDisplayName());
            messageBuilder.append("\"");
            messageBuilder.append("\n");
          }
          builder.setMessage(messageBuilder.toString());
        }
        builder.show();

        break;
      case R.id.action_details:
        DetailsDialogFragment.Builder detailsBuilder = DetailsDialogFragment.Builder.create(activity.get());
        detailsBuilder.setTitle(getString(R.string.heading_media_detail));
        detailsBuilder.setTextColor(activity.get().getThemedContentColor());
        detailsBuilder.setBackgroundColor(activity.get().getAppBackgroundColor());
        detailsBuilder.setIconResId(R.drawable.icd_details);
        detailsBuilder.setCancelable(false);
        detailsBuilder.setListener(new DetailsDialogListener(this));
        // A single selection gets full file details; several get only a count and a combined size.
        if (selectedKeys.size() == 1) {
          detailsBuilder.addRow("Name: ", selectedItem.getDisplayName());
          detailsBuilder.addRow("Path: ", selectedItem.getKey());
          detailsBuilder.addRow("Size: ", selectedItem.getFormattedSize());
          detailsBuilder.addRow("Duration: ", selectedItem.getFormattedDuration());
          detailsBuilder.addRow("Date Added: ", selectedItem.getFormattedDate());
          detailsBuilder.addRow("Mime: ", selectedItem.getMimeType());
          detailsBuilder.addRow("Directory: ", selectedItem.getDirectory().getPath());

          // Type 1 items are cast to AudioItem and type 2 items to VideoItem for their extra rows;
          // other types add none.
          if (selectedItem.getType() == 1) {
            detailsBuilder.addRow("Resolution: ", ((AudioItem) selectedItem).getResolution());
          } else if (selectedItem.getType() == 2) {
            VideoItem videoItem = (VideoItem) selectedItem;
            detailsBuilder.addRow("Artist: ", videoItem.getArtist());
            detailsBuilder.addRow("Album: ", videoItem.getAlbum());
          }
        } else {
          detailsBuilder.addRow("Selected: ", String.valueOf(selectedKeys.size()));
          // Sizes are summed as a long, so large totals across many files do not overflow before
          // formatting.
          long totalSize = 0;
          for (String key : selectedKeys) {
            totalSize += adapter.findItem(key).getSize();
          }
          detailsBuilder.addRow("Total Size: ", FileSizeFormatter.formatByteCount(totalSize, false));
        }
        detailsBuilder.show();
        break;
      case R.id.action_play:
        // Plays only when the item has a path that still exists on disk; otherwise the worker
        // service is started to update the stored data.
        if (selectedItem.getKey() != null && new File(selectedItem.getKey()).exists()) {
          MediaLibrary library = MediaLibrary.getInstance();
          // MediaLibrary is shared state for the player: it receives the directory and the whole
          // list, and the extra gives the start position within that list.
          library.setDirectoryId(directoryId);
          library.setItems(mediaList);
          Intent intent = new Intent(activity.get(), PlayerActivity.class);
          intent.putExtra("media_index", mediaList.indexOf(selectedItem));
          // Request code 12142 is the one onActivityResult checks to mark the list for refresh.
          activity.get().startActivityForResultWithTransition(intent, 12142);
        } else {
          Toast.makeText(activity.get(), "Media file does not exists.", Toast.LENGTH_LONG).show();
          activity.get().startWorkerService(true);
        }
        // The mode closes in both branches, whether or not playback started.
        mode.finish();
        break;
      case R.id.action_select_deselect:
        // When every row is already selected, this button clears the selection and closes the
        // mode; otherwise it selects all rows and invalidates the mode so onPrepareActionMode
        // updates the menu and title.
        if (adapter.getItemCount() == adapter.getSelectionCount()) {
          adapter.clearSelection();
          mode.finish();
        } else {
          adapter.selectAll();
          mode.invalidate();
          item.setTitle(getString(R.string.action_deselect_all));
        }
        break;
      case R.id.action_share:
        // The file is scanned first; the callback supplies the content uri that is attached to the
        // share intent.
        MediaScannerConnection.scanFile(activity.get(), new String[] {selectedItem.getKey()}, null,
            (path, uri) -> {
              Intent shareIntent = new Intent(Intent.ACTION_SEND);
              shareIntent.setType(selectedItem instanceof AudioItem ? "video/*" : "audio/*");
              shareIntent.putExtra(Intent.EXTRA_SUBJECT, selectedItem.getDisplayName());
              shareIntent.putExtra(Intent.EXTRA_TITLE, selectedItem.getDisplayName());
              shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
              shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
              activity.get().startActivity(Intent.createChooser(shareIntent, "Share this video"));
            });
        break;
    }

    // Returns true for every item, marking the click as handled, including ids that no case
    // matches.
    return true;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this fragment.
    setHasOptionsMenu(true);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only the result of the player launch (request 12142) is handled here.
    if (resultCode == Activity.RESULT_OK && requestCode == 12142) {
      refreshNeeded = true;
      ArrayList<Integer> playedIndexes = data.getIntegerArrayListExtra("played_indexes");
      if (playedIndexes != null && !playedIndexes.isEmpty()) {
        // Only the rows listed in the "played_indexes" extra are refreshed.
        adapter.refreshRange(playedIndexes);
      }
    }
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Only grid mode (2) depends on orientation: 5 columns in landscape, 3 otherwise. List mode is
    // left as it is.
    if (viewPrefs.getMediaView() == 2) {
      GridLayoutManager gridLayoutManager = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
          ? new GridLayoutManager(activity.get(), 5)
          : new GridLayoutManager(activity.get(), 3);
      binding.rvContent.setLayoutManager(gridLayoutManager);
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // With no arguments, type and directoryId keep their default value of 0.
    Bundle args = getArguments();
    if (args != null) {
      type = args.getInt("type");
      directoryId = args.getInt("directory_id");
      openSearch = args.getBoolean("open_search");
    }
    // The cast requires this fragment to be hosted by MainActivity.
    activity = new WeakReference<>((MainActivity) getActivity());
    mediaRepository = new MediaRepository(activity.get().getApplicationContext());
    viewPrefs = new LibraryPreferences(activity.get());
    viewModeValues = activity.get().getResources().getIntArray(R.array.pref_media_view);
    sortByValues = activity.get().getResources().getIntArray(R.array.pref_sort_by);
    sortOrderValues = activity.get().getResources().getIntArray(R.array.pref_sort_order);
  }

  @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) {
    MenuInflater inflater = mode.getMenuInflater();
    inflater.inflate(R.menu.menu_cab_media, menu);
    // The drawer stays locked while the action mode is open; onDestroyActionMode unlocks it.
    activity.get().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    return true;
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_media, menu);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_media_items, container, false);
    binding.ivNoResults.setImageDrawable(
        DrawableUtils.tint(ContextCompat.getDrawable(activity.get(), R.drawable.ic_no_search_results),
            activity.get().getThemedContentColor()));

    // A specific directory must still exist in the repository. If it is missing, nothing is loaded
    // and the worker service is started instead. The stored directory also supplies the toolbar
    // title in onResume.
    if (directoryId != -1) {
      directory = mediaRepository.getDirectory(directoryId);
      if (directory != null) {
        loadMedia(type);
      } else {
        Toast.makeText(activity.get(), "Directory does not exists.", Toast.LENGTH_LONG).show();
        activity.get().startWorkerService(true);
      }
    } else {
      loadMedia(type);
    }

    return binding.getRoot();
  }

  @Override public void onDestroyActionMode(ActionMode mode) {
    actionMode = null;
    // Clearing the selection here means it does not carry over to the next action mode.
    adapter.clearSelection();
    activity.get().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
  }

  @Override public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_list_grid:
        // Switches between the two view-mode values. The adapter is rebuilt because
        // MediaListAdapter takes the list/grid flag in its constructor, and refreshList then binds
        // the new adapter.
        if (viewPrefs.getMediaView() != 1) {
          item.setTitle(R.string.action_list_view);
          item.setIcon(activity.get().getResources().getDrawable(R.drawable.ic_list_wh));
          viewPrefs.setMediaView(viewModeValues[0]);
        } else {
          item.setTitle(R.string.action_grid_view);
          item.setIcon(activity.get().getResources().getDrawable(R.drawable.ic_grid_wh));
          viewPrefs.setMediaView(viewModeValues[1]);
        }
        createAdapter(mediaList);
        refreshList();
        break;
      case R.id.action_by_name:
        // Each sort choice saves its key, re-sorts the adapter's items in place, and redraws all
        // rows.
        viewPrefs.setSortBy(sortByValues[0]);
        sortMedia(adapter.getItems());
        adapter.notifyDataSetChanged();
        break;
      case R.id.action_by_size:
        viewPrefs.setSortBy(sortByValues[1]);
        sortMedia(adapter.getItems());
        adapter.notifyDataSetChanged();
        break;
      case R.id.action_by_date_added:
        viewPrefs.setSortBy(sortByValues[2]);
        sortMedia(adapter.getItems());
        adapter.notifyDataSetChanged();
        break;
      case R.id.action_ascending:
        viewPrefs.setSortOrder(sortOrderValues[0]);
        sortMedia(adapter.getItems());
        adapter.notifyDataSetChanged();
        break;
      case R.id.action_descending:
        viewPrefs.setSortOrder(sortOrderValues[1]);
        sortMedia(adapter.getItems());
        adapter.notifyDataSetChanged();
        break;
    }
    // The result of the superclass call is returned, whichever case matched.
    return super.onOptionsItemSelected(item);
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    // Menu items 0 and 1 are shown only when exactly one item is selected. With none selected,
    // their visibility is left as it was.
    if (adapter.getSelectionCount() == 1) {
      menu.getItem(0).setVisible(true);
      menu.getItem(1).setVisible(true);
    } else if (adapter.getSelectionCount() > 1) {
      menu.getItem(0).setVisible(false);
      menu.getItem(1).setVisible(false);
    }
    // Example: 3 selected out of 20 items gives the title "3/20".
    mode.setTitle(adapter.getSelectionCount() + "/" + adapter.getItemCount());
    return true;
  }

  @Override public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    MenuItem listGridItem = menu.findItem(R.id.action_list_grid);
    if (viewPrefs.getMediaView() == 1) {
      listGridItem.setTitle(R.string.action_list_view);
      listGridItem.setIcon(activity.get().getResources().getDrawable(R.drawable.ic_list_wh));
    } else {
      listGridItem.setTitle(R.string.action_grid_view);
      listGridItem.setIcon(activity.get().getResources().getDrawable(R.drawable.ic_grid_wh));
    }

    // Sort key 1 is name and 2 is size; any other value checks date added, which matches the
    // fallback in sortMedia.
    if (viewPrefs.getSortBy() == 1) {
      menu.findItem(R.id.action_by_name).setChecked(true);
    } else if (viewPrefs.getSortBy() == 2) {
      menu.findItem(R.id.action_by_size).setChecked(true);
    } else {
      menu.findItem(R.id.action_by_date_added).setChecked(true);
    }

    // Sort order 1 is ascending; any other value counts as descending, as in sortMedia.
    if (viewPrefs.getSortOrder() == 1) {
      menu.findItem(R.id.action_ascending).setChecked(true);
    } else {
      menu.findItem(R.id.action_descending).setChecked(true);
    }

    MenuItem searchItem = menu.findItem(R.id.action_search);
    // The search view is looked up again each time the menu is prepared, and closeSearch uses this
    // reference.
    searchView = (SearchView) searchItem.getActionView();
    ((ImageView) searchView.findViewById(R.id.search_button)).setImageDrawable(
        activity.get().getResources().getDrawable(R.drawable.ic_search_wh));

    // The hint matches the scope of the data loaded: one directory or the whole device.
    if (directoryId != -1) {
      searchView.setQueryHint("Search this directory");
    } else {
      searchView.setQueryHint("Search this device");
    }
    searchView.setFocusable(false);
    searchView.setOnQueryTextListener(new SearchQueryListener(this));

    // When the fragment was opened for searching, the search field starts expanded, and closing it
    // leaves the screen.
    if (openSearch) {
      searchView.setIconified(false);
      searchView.setOnCloseListener(() -> {
        activity.get().onBackPressed();
        return true;
      });
    }
  }

  @Override public void onResume() {
    super.onResume();

    // The device-wide title depends on the type; types outside 1 to 3 leave the title unchanged.
    if (directoryId == -1) {
      switch (type) {
        case 1:
          activity.get().setToolbarTitle(getString(R.string.nav_all_audios));
          break;
        case 2:
          activity.get().setToolbarTitle(getString(R.string.nav_all_videos));
          break;
        case 3:
          activity.get().setToolbarTitle(getString(R.string.nav_all_media));
          break;
      }
    } else {
      // directory stays null when the id was not found in onCreateView, so the title is not set.
      if (directory != null) {
        activity.get().setToolbarTitle(directory.getName());
      }
    }

    // After returning from the player, an empty or missing list leaves the screen and starts the
    // worker service; otherwise the rows are redrawn, as the player may have dropped items of the
    // shared list. The flag is reset so this happens only once per result.
    if (refreshNeeded) {
      if (mediaList == null || mediaList.isEmpty()) {
        activity.get().onBackPressed();
        activity.get().startWorkerService(true);
      } else adapter.notifyDataSetChanged();
      refreshNeeded = false;
    }
  }

  /**
   * Requires an adapter from createAdapter: the adapter is bound to the RecyclerView first, and
   * the listeners are then attached to that same instance.
   */
  private void refreshList() {
    configureRecyclerView();
    adapter.setItemClickListener(new MediaItemListener(this));
    // When the item count drops to zero, the "no results" layout replaces the list. It is hidden
    // again once items come back.
    adapter.setSelectionListener(() -> {
      if (adapter.getItemCount() == 0) {
        binding.lytNoResultsFound.setVisibility(View.VISIBLE);
        binding.rvContent.setVisibility(View.INVISIBLE);
      } else {
        if (binding.lytNoResultsFound.getVisibility() == View.VISIBLE) {
          binding.lytNoResultsFound.setVisibility(View.GONE);
          binding.rvContent.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  private void configureRecyclerView() {
    LinearLayoutManager layoutManager;
    // View mode 1 is a vertical list; any other value is a grid with 3 columns in portrait and 5
    // in landscape.
    if (viewPrefs.getMediaView() == 1) {
      layoutManager = new LinearLayoutManager(activity.get());
      layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    } else {
      if (DisplayUtils.isPortrait(activity.get())) {
        layoutManager = new GridLayoutManager(activity.get(), 3);
      } else {
        layoutManager = new GridLayoutManager(activity.get(), 5);
      }
    }
    binding.rvContent.setAdapter(adapter);
    binding.rvContent.setLayoutManager(layoutManager);
    // Nested scrolling is turned off for the RecyclerView.
    android.support.v4.view.ViewCompat.setNestedScrollingEnabled(binding.rvContent, false);
  }

  public static MediaListFragment newInstance(int type, int directoryId, boolean openSearch) {
    // The keys must match those read in onCreate.
    Bundle args = new Bundle();
    args.putInt("type", type);
    args.putInt("directory_id", directoryId);
    args.putBoolean("open_search", openSearch);

    MediaListFragment fragment = new MediaListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Sorts the given list in place. Order 1 is ascending; any other order reverses the result by
   * swapping the operands. Key 1 compares names ignoring case, key 2 compares sizes, and anything
   * else compares date added. Example: sizes 300 and 100 give 100, 300 ascending and 300, 100
   * descending.
   */
  private void sortMedia(List<MediaItem> items) {
    if (items == null) return;
    if (viewPrefs.getSortOrder() == 1) {
      if (viewPrefs.getSortBy() == 1) {
        Collections.sort(items, (o1, o2) -> o1.getDisplayName()
            .toLowerCase()
            .compareTo(o2.getDisplayName().toLowerCase()));
      } else if (viewPrefs.getSortBy() == 2) {
        // Explicit three-way comparisons of the long values avoid the int overflow that
        // subtraction could cause.
        Collections.sort(items, (o1, o2) -> {
          long l1 = o1.getSize();
          long l2 = o2.getSize();
          return l1 < l2 ? -1 : (l1 == l2 ? 0 : 1);
        });
      } else {
        Collections.sort(items, (o1, o2) -> {
          long l1 = o1.getDateAdded();
          long l2 = o2.getDateAdded();
          return l1 < l2 ? -1 : (l1 == l2 ? 0 : 1);
        });
      }
    } else {
      if (viewPrefs.getSortBy() == 1) {
        Collections.sort(items, (o1, o2) -> o2.getDisplayName()
            .toLowerCase()
            .compareTo(o1.getDisplayName().toLowerCase()));
      } else if (viewPrefs.getSortBy() == 2) {
        Collections.sort(items, (o1, o2) -> {
          long l1 = o2.getSize();
          long l2 = o1.getSize();
          return l1 < l2 ? -1 : (l1 == l2 ? 0 : 1);
        });
      } else {
        Collections.sort(items, (o1, o2) -> {
          long l1 = o2.getDateAdded();
          long l2 = o1.getDateAdded();
          return l1 < l2 ? -1 : (l1 == l2 ? 0 : 1);
        });
      }
    }
  }

  /**
   * Passes the type and the directory id to the task in that order. A type outside 1 to 3 starts
   * no task, so the list is not loaded.
   */
  private void loadMedia(int type) {
    AsyncTask<Integer, Void, List<MediaItem>> task = new LoadMediaTask(this);
    switch (type) {
      case 1:
        task.execute(1, directoryId);
        break;
      case 2:
        task.execute(2, directoryId);
        break;
      case 3:
        task.execute(3, directoryId);
        break;
    }
  }

  private void createAdapter(List<MediaItem> mediaList) {
    // The flag is true for list view, so the adapter must be rebuilt whenever the view mode
    // changes.
    adapter =
        new MediaListAdapter(activity.get(), mediaList, viewPrefs.getMediaView() == 1);
  }

  /**
   * Returns false when it collapsed an open search, so the caller can treat the back action as
   * used up; returns true when there was nothing to close.
   */
  public boolean closeSearch() {
    if (searchView != null && !searchView.isIconified()) {
      searchView.setIconified(true);
      return false;
    }
    return true;
  }

  /**
   * Loads the items in the background and binds them on the main thread. A null result makes the
   * activity pop this fragment.
   */
  private static class LoadMediaTask extends AsyncTask<Integer, Void, List<MediaItem>> {
    private WeakReference<MediaListFragment> fragment;
    private MediaRepository mediaRepository;

    LoadMediaTask(MediaListFragment fragment) {
      this.fragment = new WeakReference<>(fragment);
      // Taken while the fragment is alive, so a load left behind by the user still runs.
      this.mediaRepository = fragment.mediaRepository;
    }

    // params: media type, then directory id (-1 for the whole device)
    @Override protected List<MediaItem> doInBackground(Integer... params) {
      List<MediaItem> mediaItems = null;
      // For each type, a directory id other than -1 selects the per-directory query; -1 selects
      // the device-wide one. An unknown type returns null.
      switch (params[0]) {
        case 1:
          if (params[1] != -1) {
            mediaItems = mediaRepository.getAudiosInDirectory(params[1]);
          } else {
            mediaItems = mediaRepository.getAudios();
          }
          break;
        case 2:
          if (params[1] != -1) {
            mediaItems = mediaRepository.getVideosInDirectory(params[1]);
          } else {
            mediaItems = mediaRepository.getVideos();
          }
          break;
        case 3:
          if (params[1] != -1) {
            mediaItems = mediaRepository.getMediaInDirectory(params[1]);
          } else {
            mediaItems = mediaRepository.getAllMedia();
          }
          break;
      }
      return mediaItems;
    }

    @Override protected void onPreExecute() {
      super.onPreExecute();
      fragment.get().activity.get().setProgressVisibility(View.VISIBLE);
    }

    @Override protected void onPostExecute(List<MediaItem> mediaItems) {
      MediaListFragment mediaFragment = fragment.get();
      // The fragment may have been collected while loading; in that case the result is dropped.
      if (mediaFragment == null) return;

      mediaFragment.activity.get().setProgressVisibility(View.GONE);
      if (mediaItems != null) {
        mediaFragment.mediaList = mediaItems;
        // The list is sorted before the adapter is built, so the first draw is already in order.
        mediaFragment.sortMedia(mediaFragment.mediaList);
        mediaFragment.createAdapter(mediaItems);
        mediaFragment.refreshList();
      } else {
        mediaFragment.activity.get().popMediaFragment();
      }
    }
  }

  /**
   * Deletes the given media ids in the background: first through MediaStoreQuery, then from
   * MediaRepository.
   */
  public static class DeleteMediaTask extends AsyncTask<List<Long>, Void, Void> {
    private WeakReference<MediaListFragment> fragment;
    private MediaStoreQuery mediaStore;
    private MediaRepository mediaRepository;

    DeleteMediaTask(MediaListFragment fragment) {
      this.fragment = new WeakReference<>(fragment);
      // Taken while the fragment is alive, so the delete finishes after the user has left.
      this.mediaStore = new MediaStoreQuery(fragment.activity.get().getApplicationContext());
      this.mediaRepository = fragment.mediaRepository;
    }

    @SafeVarargs @Override protected final Void doInBackground(List<Long>... params) {
      // params[0] holds the ids of the items to delete; the same list is passed to both stores.
      mediaStore.deleteMediaList(params[0]);
      mediaRepository.deleteMediaByIds(params[0]);
      return null;
    }

    @Override protected void onPreExecute() {
    }

    @Override protected void onPostExecute(Void aVoid) {
      MediaListFragment mediaFragment = fragment.get();
      // Reloads the list so it reflects the deletion; a fragment that is gone has none.
      if (mediaFragment == null) return;
      mediaFragment.loadMedia(mediaFragment.type);
    }
  }
}
