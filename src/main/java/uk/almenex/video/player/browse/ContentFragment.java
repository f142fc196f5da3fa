/*
 * Shows the media directories as a sortable, selectable list and routes menu and selection actions
 * to dialogs, other screens and the hosting activity. onCreate loads the directories from
 * MediaRepository with media type 3 and reads the saved sort codes. onCreateView then sorts that
 * list, wraps it in a DirectoryAdapter and attaches it to the RecyclerView. Options-menu sort
 * choices write LibraryPreferences, re-sort the adapter's items in place and notify the adapter,
 * and onPrepareOptionsMenu checks the matching entries. While a contextual action mode is open
 * this fragment is its callback, offering delete and details with the drawer locked, and
 * DirectoryUpdateTask removes folders off the main thread.
 */
package uk.almenex.video.player.browse;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import uk.almenex.video.player.Activities.AboutActivity;
import uk.almenex.video.player.Activities.MainActivity;
import uk.almenex.video.player.Activities.SettingsActivity;
import uk.almenex.video.player.R;
import uk.almenex.video.player.adapter.DirectoryAdapter;
import uk.almenex.video.player.database.MediaRepository;
import uk.almenex.video.player.mediastore.StorageGrouper;
import uk.almenex.video.player.databinding.RefreshListBindingBase;
import uk.almenex.video.player.dialog.AlertDialogFragment;
import uk.almenex.video.player.dialog.DetailsDialogFragment;
import uk.almenex.video.player.model.MediaTrack;
import uk.almenex.video.player.prefs.LibraryPreferences;
import uk.almenex.video.player.util.FileSizeFormatter;
import uk.almenex.video.player.util.TimeUtils;

public class ContentFragment extends Fragment implements ActionMode.Callback {

    /**
     * Held weakly so the fragment does not keep the activity alive; every use calls get() and
     * expects the host to still be attached.
     */
    WeakReference<MainActivity> activity;

    private RefreshListBindingBase binding;

    /**
     * Non-null only while the contextual bar is open; onDestroyActionMode sets it back to null
     * when the bar closes.
     */
    ActionMode actionMode;

    DirectoryAdapter adapter;
    private LibraryPreferences sortPrefs;
    /**
     * Shared with DirectoryUpdateTask, which deletes through this same instance.
     */
    private MediaRepository directoryStore;

    /**
     * Loaded once in onCreate and sorted in place by setupAdapter before the adapter is built on
     * it.
     */
    List<MediaTrack> directories;

    /**
     * Sort codes read from resources in onCreate. The menu handlers store entries 0, 1 and 2
     * (name, size, last modified) and 0, 1 (ascending, descending), while sortDirectories and
     * onPrepareOptionsMenu test the stored values against 1 and 2, so the resource entries must
     * line up with those numbers for a choice to be recognised.
     */
    private int[] sortByValues;
    private int[] sortOrderValues;
    /**
     * Always 3 here. In the size sort, 1 compares getVideoSize() only, 2 compares getAudioSize() only,
     * and any other value compares their sum.
     */
    private int mediaType;

    private int[] adDrawables = {R.drawable.ad_1, R.drawable.ad_2, R.drawable.ad_3, R.drawable.ad_4, R.drawable.ad_5};

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        // Positions come from the adapter's selection and the first one supplies the single-item
        // dialog text, so at least one row must be selected when this runs.
        final List<Integer> selectedRows = adapter.getSelectedPositions();
        final MediaTrack directory = adapter.getItems().get(selectedRows.get(0));

        switch (item.getItemId()) {
            case R.id.action_delete:
                // The dialog listener gets the selected positions and the mode; this method itself
                // deletes nothing and does not finish the mode.
                final AlertDialogFragment.Builder builder = AlertDialogFragment.Builder.create(activity.get());
                builder.setTitle("Delete Media");
                builder.setTextColor(activity.get().getThemedContentColor());
                builder.setBackgroundColor(activity.get().getAppBackgroundColor());
                builder.setIconResId(R.drawable.ic_delete_bk);
                builder.setListener(new DeleteConfirmListener(this, selectedRows, mode));
                if (selectedRows.size() == 1) {
                    builder.setMessage("Are you sure you want to delete directory \"" + directory.getName() + "\"?");
                } else {
                    // With several rows the message gives the count and then names each row in
                    // quotes on its own line, so 2 rows give a count of 2 followed by two quoted
                    // names.
                    StringBuilder sb = new StringBuilder("Are you sure you want to delete " + selectedRows.size() + " selected directories? i.e.\n");
                    for (Integer row : selectedRows) {
                        sb.append("\"");
                        sb.append(adapter.getItems().get(row).getName());
                        sb.append("\"\n");
                    }
                    builder.setMessage(sb.toString());
                }
                builder.show();
                break;
            case R.id.action_details:
                final DetailsDialogFragment.Builder infoBuilder = DetailsDialogFragment.Builder.create(activity.get());
                infoBuilder.setTitle(getString(R.string.heading_directory_detail));
                infoBuilder.setTextColor(activity.get().getThemedContentColor());
                infoBuilder.setBackgroundColor(activity.get().getAppBackgroundColor());
                infoBuilder.setIconResId(R.drawable.icd_details);
                infoBuilder.setCancelable(false);
                infoBuilder.setListener(new DetailsDialogListener(this));

                if (selectedRows.size() == 1) {
                    infoBuilder.addRow("Name: ", directory.getName());
                    infoBuilder.addRow("Path: ", directory.getPath());
                    infoBuilder.addRow("Modified: ", TimeUtils.formatDateTime(directory.getDateAdded()));
                    // A directory's size is getAudioSize() + getVideoSize(), the same sum the size sort
                    // uses for mediaType 3. For example, 1000 + 24 formats 1024 bytes.
                    infoBuilder.addRow("Size: ", FileSizeFormatter.formatByteCount(directory.getAudioSize() + directory.getVideoSize(), false));
                } else {
                    infoBuilder.addRow("Selected: ", String.valueOf(selectedRows.size()));
                    // Each row adds its audio plus video size, so rows of 100+50 and 200+0 bytes
                    // give a total of 350.
                    long totalSize = 0L;
                    for (Integer row : selectedRows) {
                        MediaTrack dir = adapter.getItems().get(row);
                        totalSize = totalSize + dir.getAudioSize() + dir.getVideoSize();
                    }
                    infoBuilder.addRow("Total Size: ", FileSizeFormatter.formatByteCount(totalSize, false));
                }
                infoBuilder.show();
                break;
        }

        // Returns true for any item, including ids not handled above, so the click counts as
        // consumed.
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the options-menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the host to be MainActivity; any other host throws ClassCastException
        // here.
        this.activity = new WeakReference<>((MainActivity) getActivity());
        directoryStore = new MediaRepository(activity.get().getApplicationContext());
        sortPrefs = new LibraryPreferences(activity.get());
        sortByValues = activity.get().getResources().getIntArray(R.array.pref_sort_by);
        sortOrderValues = activity.get().getResources().getIntArray(R.array.pref_sort_order);

        // The same 3 goes to the repository and into mediaType, which the size sort reads.
        directories = directoryStore.getDirectories(3);
        mediaType = 3;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_cab_directories, menu);
        // The drawer stays locked closed only while the action bar is shown. onDestroyActionMode
        // unlocks it again.
        activity.get().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_directories, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupAdapter must run before setupRecyclerView, which sets the click listener on the
        // adapter and attaches it. This runs again when the fragment comes back from the back
        // stack after the search screen, and the adapter is then rebuilt from the list loaded in
        // onCreate, re-sorted with the current preferences.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_directories, container, false);

        setupAdapter();
        setupRecyclerView();

        // A pull runs the activity's worker service with false, while the menu refresh passes
        // true; the spinner stays until stopRefreshing is called.
        binding.containerSwipe.setOnRefreshListener(() -> activity.get().startWorkerService(false));
        binding.containerSwipe.setColorSchemeResources(R.color.colorOrange, R.color.colorBlack);

        return binding.getRoot();
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Runs whenever the bar closes, so the field, the adapter's selection and the drawer lock
        // are reset together.
        actionMode = null;
        adapter.clearSelection();
        activity.get().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        switch (item.getItemId()) {
            case R.id.action_search:
                // The search screen replaces this fragment in lyt_fragment and goes on the back
                // stack, so Back returns to the directory list.
                FragmentTransaction fragmentTransaction = activity.get().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.addToBackStack("directory_search_fragment");
                fragmentTransaction.replace(R.id.lyt_fragment, MediaListFragment.newInstance(3, -1, true), "directory_search_fragment");
                fragmentTransaction.commit();
                break;
            case R.id.action_refresh:
                activity.get().startWorkerService(true);
                break;
            case R.id.action_settings:
                startActivity(new Intent(activity.get(), SettingsActivity.class));
                break;
            case R.id.action_legal:
                intent = new Intent(activity.get(), AboutActivity.class);
                intent.putExtra("launch_mode", AboutActivity.LaunchMode.LegalStatement.getCode());
                startActivity(intent);
                break;
            case R.id.action_policy:
                intent = new Intent(activity.get(), AboutActivity.class);
                intent.putExtra("launch_mode", AboutActivity.LaunchMode.PrivacyPolicy.getCode());
                startActivity(intent);
                break;
            case R.id.action_about:
                intent = new Intent(activity.get(), AboutActivity.class);
                intent.putExtra("launch_mode", AboutActivity.LaunchMode.About.getCode());
                startActivity(intent);
                break;
            // Each sort choice saves the new value, re-sorts the adapter's list in place and
            // redraws it; the other sort setting keeps its saved value.
            case R.id.action_by_name:
                sortPrefs.setSortBy(sortByValues[0]);
                sortDirectories(adapter.getItems());
                adapter.notifyDataSetChanged();
                break;
            case R.id.action_by_size:
                sortPrefs.setSortBy(sortByValues[1]);
                sortDirectories(adapter.getItems());
                adapter.notifyDataSetChanged();
                break;
            case R.id.action_by_last_modified:
                sortPrefs.setSortBy(sortByValues[2]);
                sortDirectories(adapter.getItems());
                adapter.notifyDataSetChanged();
                break;
            case R.id.action_ascending:
                sortPrefs.setSortOrder(sortOrderValues[0]);
                sortDirectories(adapter.getItems());
                adapter.notifyDataSetChanged();
                break;
            case R.id.action_descending:
                sortPrefs.setSortOrder(sortOrderValues[1]);
                sortDirectories(adapter.getItems());
                adapter.notifyDataSetChanged();
                break;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Recomputed each time the mode is invalidated, so 2 selected of 7 rows shows "2/7".
        mode.setTitle(adapter.getSelectionCount() + "/" + adapter.getItemCount());
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Any sort-by value other than 1 or 2 checks last modified, and any order other than 1
        // checks descending, the same fallbacks sortDirectories uses.
        if (sortPrefs.getSortBy() == 1) {
            menu.findItem(R.id.action_by_name).setChecked(true);
        } else if (sortPrefs.getSortBy() == 2) {
            menu.findItem(R.id.action_by_size).setChecked(true);
        } else {
            menu.findItem(R.id.action_by_last_modified).setChecked(true);
        }

        if (sortPrefs.getSortOrder() == 1) {
            menu.findItem(R.id.action_ascending).setChecked(true);
        } else {
            menu.findItem(R.id.action_descending).setChecked(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the toolbar title is reset to the app name and the banner
        // visibility rechecked whenever the list returns to the front.
        activity.get().setToolbarTitle(getString(R.string.app_name));
        activity.get().updateBannerVisibility();
    }


    public static ContentFragment newInstance() {
        return new ContentFragment();
    }

    private void setupRecyclerView() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity.get());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        adapter.setOnItemClickListener(new DirectoryItemListener(this));

        binding.rvContent.setAdapter(adapter);
        binding.rvContent.setLayoutManager(layoutManager);

        ViewCompat.setNestedScrollingEnabled(binding.rvContent, false);
    }

    private void setupAdapter() {

        sortDirectories(directories);
        // The adapter gets mediaType, the same 3 that the size sort reads.
        adapter = new DirectoryAdapter(activity.get(), activity.get().getThemedContentColor(), mediaType, directories);
    }

    /**
     * Sorts the list in place from the saved preferences; a null list is ignored. Descending order
     * swaps the compared operands rather than reversing the result. A null getName() throws in
     * the name sort.
     */
    private void sortDirectories(List<MediaTrack> directories) {

        if (directories == null) {
            return;
        }


        if (sortPrefs.getSortOrder() == 1) {

            if (sortPrefs.getSortBy() == 1) {
                // Names are lowercased in the default locale before comparing, so "apple" sorts
                // before "Banana"; Collections.sort is stable, so equal names keep their prior
                // order.
                Collections.sort(directories, (lhs, rhs) ->
                        lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase())
                );
            } else if (sortPrefs.getSortBy() == 2) {
                // Sizes are compared as longs, so large sizes that differ slightly keep their
                // order.
                Collections.sort(directories, (lhs, rhs) -> {
                    long lhsValue;
                    long rhsValue;

                    if (mediaType == 1) {
                        lhsValue = lhs.getVideoSize();
                        rhsValue = rhs.getVideoSize();
                    } else if (mediaType == 2) {
                        lhsValue = lhs.getAudioSize();
                        rhsValue = rhs.getAudioSize();
                    } else {
                        lhsValue = lhs.getVideoSize() + lhs.getAudioSize();
                        rhsValue = rhs.getVideoSize() + rhs.getAudioSize();
                    }

                    // With mediaType 3, video 500 + audio 100 = 600 against 300 + 400 = 700
                    // returns negative, so the first row comes first.
                    return Long.compare(lhsValue, rhsValue);
                });
            } else {
                Collections.sort(directories, (lhs, rhs) ->
                {
                    long lhsDate = lhs.getDateAdded();
                    long rhsDate = rhs.getDateAdded();
                    // A three-way comparison of the dates: 100 against 200 gives -1, so older
                    // entries come first in ascending order.
                    return lhsDate < rhsDate ? -1 : (lhsDate == rhsDate ? 0 : 1);
                });
            }
        } else {

            if (sortPrefs.getSortBy() == 1) {
                Collections.sort(directories, (lhs, rhs) ->
                        rhs.getName().toLowerCase().compareTo(lhs.getName().toLowerCase())
                );
            } else if (sortPrefs.getSortBy() == 2) {
                Collections.sort(directories, (lhs, rhs) -> {
                    long lhsValue;
                    long rhsValue;

                    if (mediaType == 1) {
                        lhsValue = lhs.getVideoSize();
                        rhsValue = rhs.getVideoSize();
                    } else if (mediaType == 2) {
                        lhsValue = lhs.getAudioSize();
                        rhsValue = rhs.getAudioSize();
                    } else {
                        lhsValue = lhs.getVideoSize() + lhs.getAudioSize();
                        rhsValue = rhs.getVideoSize() + rhs.getAudioSize();
                    }

                    // The operands are swapped, so 600 against 700 returns positive and the 700
                    // row comes first.
                    return Long.compare(rhsValue, lhsValue);
                });
            } else {
                Collections.sort(directories, (lhs, rhs) ->
                {
                    // The locals take the dates crosswise, so 100 against 200 yields 1 and the
                    // newer entry leads.
                    long lhsDate = rhs.getDateAdded();
                    long rhsDate = lhs.getDateAdded();
                    return lhsDate < rhsDate ? -1 : (lhsDate == rhsDate ? 0 : 1);
                });
            }
        }
    }

    public void stopRefreshing() {
        // binding is set in onCreateView, so this needs the view to exist.
        binding.containerSwipe.setRefreshing(false);
    }

    /**
     * Deletes folders off the main thread. The grouper and the repository are taken while the
     * fragment is alive, so the delete finishes after the user has left the screen.
     */
    public static class DirectoryUpdateTask extends AsyncTask<List<String>, Void, Void> {

        private StorageGrouper storageGrouper;
        private MediaRepository directoryStore;

        /**
         * Both helpers are taken at construction, so the fragment's activity must still be
         * reachable here.
         */
        DirectoryUpdateTask(ContentFragment fragment) {
            this.storageGrouper = new StorageGrouper(fragment.activity.get());
            this.directoryStore = fragment.directoryStore;
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<String>... args) {

            // Only the first list argument is used; folders are removed through the grouper before
            // their rows are deleted from the repository.
            storageGrouper.removeFolders(args[0]);

            directoryStore.deleteDirectories(args[0]);

            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }

    }
}
