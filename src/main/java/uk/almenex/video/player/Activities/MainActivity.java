/*
 * Runs the app's main screen, which is a navigation drawer that swaps browse, list and info
 * fragments in one container. It also handles the storage permission flow and shows banner and
 * interstitial ads from two providers. onCreate picks the theme before inflating the layout,
 * builds the drawer and asks for permissions. It then shows either a loading page or the content
 * list and starts the worker and player services. onResume binds those services when storage
 * access exists and onPause unbinds them, with the bound flags guarding each call. Drawer
 * destinations clear the back stack with popFragmentBackStack before pushing their own fragment.
 */
package uk.almenex.video.player.Activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import uk.almenex.video.player.R;
import uk.almenex.video.player.Services.PlayerService;
import uk.almenex.video.player.Services.WorkerService;
import uk.almenex.video.player.dialog.AlertDialogFragment;
import uk.almenex.video.player.databinding.HomeDrawerBinding;
import uk.almenex.video.player.database.MediaRepository;
import uk.almenex.video.player.browse.ContentFragment;
import uk.almenex.video.player.browse.InfoFragment;
import uk.almenex.video.player.browse.MediaListFragment;
import uk.almenex.video.player.prefs.LibraryPreferences;
import uk.almenex.video.player.ads.AdCallback;
import uk.almenex.video.player.ads.AdMobManager;
import uk.almenex.video.player.ads.AdProvider;
import uk.almenex.video.player.ads.AdType;
import uk.almenex.video.player.ads.FacebookManager;
import uk.almenex.video.player.util.DeviceUtil;
import uk.almenex.video.player.util.NetworkUtils;
import uk.almenex.video.player.util.ServiceUtils;
import uk.almenex.video.player.util.ThemeUtils;
import uk.almenex.video.player.util.TimeUtils;

public class MainActivity extends BaseTransitionActivity implements NavigationView.OnNavigationItemSelectedListener,
        MultiplePermissionsListener,PermissionRequestErrorListener, AdCallback {

    /**
     * Lifecycle marker set by this activity: 1 after onCreate, 2 in onResume, 3 in onPause, and -1
     * before creation and after onDestroy.
     */
    public static int activeState = -1;
    /**
     * Resolved from theme attributes in onCreate after setTheme, so they match the chosen light or
     * dark theme; the permission dialogs use them.
     */
    private int themedContentColor, appBackgroundColor;
    private AdMobManager adMobManager;
    private FacebookManager facebookManager;
    /**
     * Starts at 2 so that the first cycleAds call can show an interstitial at once if one is
     * loaded.
     */
    private int adCycleCount = 2;
    HomeDrawerBinding binding;
    FragmentManager fragmentManager;
    WorkerService workerService;
    boolean workerBound;
    PlayerService playerService;
    boolean playerBound;
    private MediaRepository dataRepository;
    private LibraryPreferences prefs;
    /**
     * Both permissions are requested together through Dexter, but hasStoragePermission accepts
     * either one being granted.
     */
    private String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Stays -1 until the settings item is chosen in the drawer.
     */
    int selectedMenuId = -1;

    private ServiceConnection workerConnection = new WorkerServiceConnection(this);
    private ServiceConnection playerConnection = new MainPlayerServiceConnection(this);

    private void showContentFragment() {
        // Clears the whole back stack first, so after this call the content fragment is the only
        // entry.
        popFragmentBackStack();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.addToBackStack("content_fragment");
        trans.replace(R.id.lyt_fragment,
                ContentFragment.newInstance(),
                "content_fragment")
                .commit();
    }

    private boolean hasStoragePermission() {
        // Returns true if at least one of the two storage permissions is granted, not only when
        // both are.
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private void setupNavigationDrawer() {
        setSupportActionBar(binding.appBar.toolbar);
        ActionBarDrawerToggle toggle = new MainDrawerToggle(this, this, binding.drawerLayout, binding.appBar.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        binding.drawerLayout.addDrawerListener(toggle);
        // Matches the toolbar's drawer icon to whether the drawer is currently open.
        toggle.syncState();
        binding.navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * The refIds -1, 1, 2 and 3 come from the drawer handler; -1 picks the content fragment and
     * any other value a media list for that id.
     */
    final void showMediaType(int refId) {
        // With no media stored, every destination shows the same "no data" info page instead of a
        // list.
        if (dataRepository.hasMedia()) {
            popFragmentBackStack();
            // showContentFragment pops the back stack again itself, which does nothing here
            // because the stack is already empty.
            if (refId == -1) showContentFragment();
            else showMediaItems(refId);
        } else {
            popFragmentBackStack();
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.addToBackStack("info_fragment");
            trans.replace(R.id.lyt_fragment,
                    InfoFragment.newInstance(2,
                            getString(R.string.heading_data_not_found),
                            getString(R.string.message_no_data_found)),
                    "info_fragment")
                    .commit();
        }
    }

    /**
     * Expects the back stack to have been cleared by the caller, so the media list becomes the
     * only entry.
     */
    private void showMediaItems(int refId) {
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.addToBackStack("media_items_fragment");
        trans.replace(R.id.lyt_fragment,
                MediaListFragment.newInstance(refId, -1, false),
                "media_items_fragment")
                .commit();
    }

    public void requestWriteSettings(){
        // Does nothing below Marshmallow, where there is no per-app write-settings screen to open.
        if (DeviceUtil.isMarshmallowOrLater()) {
            // The "package:" URI opens the settings page for this app specifically; result code
            // 200 comes back to onActivityResult.
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 200);
        }
    }

    public void popFragmentBackStack(){
        // Takes the id of the oldest entry and pops inclusively, which removes every entry in one
        // step; an empty stack is left untouched.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry back = fragmentManager.getBackStackEntryAt(0);
            // Any exception from the pop is printed and ignored, so a failed pop leaves the stack
            // as it was.
            try {
                fragmentManager.popBackStack(back.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void popMediaFragment() {
        Fragment fragment = fragmentManager.findFragmentById(R.id.lyt_fragment);
        // Does nothing unless a media list is in the container; otherwise it goes back through
        // onBackPressed and then restarts the worker without showing the progress bar.
        if (fragment instanceof MediaListFragment) {
            onBackPressed();
            startWorkerService(false);
        }
    }

    public int getAppBackgroundColor() {
        return appBackgroundColor;
    }

    public int getThemedContentColor() {
        return themedContentColor;
    }

    public void updateBannerVisibility() {
        // With no network the whole ad container is hidden; when connected, the banner is loaded
        // first, and onAdFailed switches to the other provider if it fails.
        if (NetworkUtils.isNetworkConnected(this)) {
            binding.appBar.content.adContainer.setVisibility(View.VISIBLE);
            adMobManager.loadBanner(binding.appBar.content.adMobBanner);
            loadAds();
        } else binding.appBar.content.adContainer.setVisibility(View.GONE);
    }

    public void loadAds() {
        // Each interstitial is loaded only if it is not already loaded, so calling this again does
        // not restart a pending load.
        if(!facebookManager.isInterstitialLoaded())
            facebookManager.loadInterstitial();
        if (!adMobManager.isInterstitialLoaded())
            adMobManager.loadInterstitial();
    }

    public boolean needsWriteSettings() {
        // Evaluates to true only on Marshmallow or later when the app cannot yet write system
        // settings; earlier versions always get false.
        return DeviceUtil.isMarshmallowOrLater() && (!DeviceUtil.isMarshmallowOrLater() || !android.provider.Settings.System.canWrite(getApplicationContext()));
    }

    // Shows a loaded interstitial on every third call
    public void cycleAds() {
        if(!NetworkUtils.isNetworkConnected(this)) return;
        // Trace from 0: the calls raise the count to 1 and then 2, and the next call shows an ad
        // and resets to 0. If neither interstitial is loaded at 2, the count stays at 2 and the
        // next call tries again.
        if (adCycleCount == 2) {
            // The first provider's interstitial is preferred, and the second is shown only when
            // the first has none loaded.
            if (facebookManager.isInterstitialLoaded()) {
                facebookManager.showInterstitialWithDialog();
                adCycleCount = 0;
            } else if (adMobManager.isInterstitialLoaded()) {
                adMobManager.showInterstitialWithDialog();
                adCycleCount = 0;
            }
        } else adCycleCount ++;
    }

    public void setDrawerLockMode(int lockMode){
        binding.drawerLayout.setDrawerLockMode(lockMode);
    }

    public void setProgressVisibility(int visibility){
        binding.appBar.content.progressBar.setVisibility(visibility);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to a MediaListFragment in the container. Others are dropped, including
        // request 200 from requestWriteSettings.
        Fragment fragment = fragmentManager.findFragmentById(R.id.lyt_fragment);
        if (fragment instanceof MediaListFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first, before any fragment is touched.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            Fragment fragment = fragmentManager.findFragmentByTag("directory_content_fragment");
            Fragment mediaItemsFragment = fragmentManager.findFragmentByTag("media_items_fragment");
            // closeSearch appears to return false when it has consumed the press by closing its
            // search, so the fragment is popped only when it returns true.
            if (fragment != null && fragment.isVisible()) {
                // The cast holds because this tag is only ever added with a MediaListFragment in
                // onCreate.
                if(((MediaListFragment) fragment).closeSearch())
                    fragmentManager.popBackStack();
            } else if(mediaItemsFragment != null && mediaItemsFragment.isVisible()){
                // A media list opened from the drawer sits alone on the stack, so instead of
                // popping, back clears the stack and returns to the content fragment.
                if(((MediaListFragment) mediaItemsFragment).closeSearch()){
                    popFragmentBackStack();
                    FragmentTransaction trans = fragmentManager.beginTransaction();
                    trans.addToBackStack("content_fragment");
                    trans.replace(R.id.lyt_fragment,
                            ContentFragment.newInstance(),
                            "content_fragment")
                            .commit();
                }
            } else if (fragmentManager.getBackStackEntryCount() > 1) {
                    fragmentManager.popBackStack();
            } else finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before DataBindingUtil inflates the layout, or the views would
        // keep the default theme.
        activeState = 1;

        // Set preferred app theme
        prefs = new LibraryPreferences(this);
        String[] pref_theme_values = getResources().getStringArray(R.array.pref_theme_options);
        String theme = prefs.getTheme();
        // Option 0 picks the light theme and option 1 the dark theme; any other stored value
        // follows the time of day.
        if (theme.equals(pref_theme_values[0])) setTheme(R.style.AppTheme_Light);
        else if (theme.equals(pref_theme_values[1])) setTheme(R.style.AppTheme_Dark);
        else {
            if (TimeUtils.isDaytime()) setTheme(R.style.AppTheme_Light);
            else setTheme(R.style.AppTheme_Dark);
        }

        setSkipTransition(true);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        dataRepository = new MediaRepository(getApplicationContext());
        adMobManager = new AdMobManager(this, this);
        facebookManager = new FacebookManager(this, this);
        // These attribute lookups must come after setTheme so they resolve against the chosen
        // theme.
        themedContentColor = ThemeUtils.getThemeAttributeValue(this, R.attr.colorThemedContent);
        appBackgroundColor = ThemeUtils.getThemeAttributeValue(this, R.attr.colorAppBackground);

        setupNavigationDrawer();

        // Only one request is made per launch: permissions first, and write settings only once
        // storage access already exists.
        if (!hasStoragePermission()) requestStoragePermissions();
        else if (needsWriteSettings()) requestWriteSettings();

        // With no media yet, a "please wait" page is shown without a back-stack entry, and the
        // progress bar runs until other code updates it.
        if (!dataRepository.hasMedia()) {
            binding.appBar.content.progressBar.setVisibility(View.VISIBLE);
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.replace(R.id.lyt_fragment,
                    InfoFragment.newInstance(3,
                            getString(R.string.heading_please_wait),
                            getString(R.string.message_data_loading)),
                    "info_fragment")
                    .commit();
        } else {
            // A launch intent carrying "reference_id" opens that directory's list directly,
            // stacked above the content fragment so that back returns to the content fragment.
            int referenceId = getIntent().getIntExtra("reference_id", -1);
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.addToBackStack("content_fragment");
            trans.replace(R.id.lyt_fragment,
                    ContentFragment.newInstance(),
                    "content_fragment")
                    .commit();
            if(referenceId != -1) {
                trans = fragmentManager.beginTransaction();
                trans.addToBackStack("directory_content_fragment");
                trans.replace(R.id.lyt_fragment,
                        MediaListFragment.newInstance(3, referenceId, false),
                        "directory_content_fragment")
                        .commit();
            }
        }

        // When storage is readable, the library is empty and the worker is already running, the
        // worker gets a start with the reset flag and a visible progress bar. In every other case
        // both services get a plain start.
        if(hasStoragePermission() && !dataRepository.hasMedia() &&
                ServiceUtils.isServiceRunning(this, WorkerService.class))
            startWorkerService(true);
        else {
            startService(new Intent(this, WorkerService.class));
            startService(new Intent(this, PlayerService.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activeState = -1;
    }

    @Override
    public void onError(DexterError error) {
        Toast.makeText(this, R.string.message_dexter_permission_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activeState = 3;
        // unbindService throws if the connection is not bound, so the flags guard each call; the
        // worker's listener is cleared before its binding is dropped.
        if(workerBound) {
            workerService.setListener(null);
            unbindService(workerConnection);
            workerBound = false;
        }
        if(playerBound) {
            unbindService(playerConnection);
            playerBound = false;
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Not cancelable, so the user has to answer; the listener receives Dexter's token to
        // continue or cancel the request.
        AlertDialogFragment.Builder dialog = AlertDialogFragment.Builder.create(this);

        dialog.setCancelable(false);
        dialog.setTitle(getString(R.string.heading_permission_allow));
        dialog.setMessage(getString(R.string.message_read_write_permission));
        dialog.setTextColor(themedContentColor);
        dialog.setBackgroundColor(appBackgroundColor);
        dialog.setIconResId(R.drawable.icd_warning);
        dialog.setListener(new MainPermissionListener(this, token));
        dialog.show();
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // If all permissions are granted, the write-settings step is the only thing left.
        if(report.areAllPermissionsGranted()) {
            if (needsWriteSettings()) requestWriteSettings();
        } else {
            // If one of the two permissions was granted, storage counts as available and nothing
            // more is shown.
            if(!hasStoragePermission()){
                // On Marshmallow and later, a false rationale flag for either permission usually
                // means it was denied with "don't ask again", so a dialog is shown whose listener
                // is PermissionDeniedListener.
                if (DeviceUtil.isMarshmallowOrLater() &&
                        (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        !shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))) {

                    AlertDialogFragment.Builder dialog = AlertDialogFragment.Builder.create(this);

                    dialog.setTitle(getString(R.string.heading_permission_allow));
                    dialog.setMessage(getString(R.string.message_read_write_permission));
                    dialog.setTextColor(themedContentColor);
                    dialog.setBackgroundColor(appBackgroundColor);
                    dialog.setIconResId(R.drawable.icd_warning);
                    dialog.setListener(new PermissionDeniedListener(this));
                    dialog.show();

                } else {
                    // Below Marshmallow, or when a rationale could still be shown, a
                    // permission-error info page replaces the container instead.
                    binding.appBar.content.progressBar.setVisibility(View.GONE);
                    FragmentTransaction trans = fragmentManager.beginTransaction();
                    trans.addToBackStack("info_fragment");
                    trans.replace(R.id.lyt_fragment,
                            InfoFragment.newInstance(4,
                                    getString(R.string.heading_permission_error),
                                    getString(R.string.message_permission_error)),
                            "info_fragment")
                            .commit();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activeState = 2;
        // Binding is skipped without storage access; the flags stop a second bind when the
        // activity resumes while a binding still exists.
        if(hasStoragePermission()) {
            if(!workerBound)
                bindService(new Intent(this, WorkerService.class), workerConnection, Context.BIND_AUTO_CREATE);
            if(!playerBound)
                bindService(new Intent(this, PlayerService.class), playerConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void requestStoragePermissions() {
        // onSameThread delivers the Dexter callbacks on the calling thread; errors go to onError,
        // which only shows a toast.
        Dexter.withActivity(this).withPermissions(storagePermissions)
                .withListener(this)
                .onSameThread()
                .withErrorListener(this)
                .check();
    }

    // Falls back to the other provider's banner when one fails
    @Override
    public void onAdFailed(final AdProvider provider, final AdType adType) {
        // Nothing is retried while offline; only banner failures switch providers, and
        // interstitial failures are ignored here.
        if(!NetworkUtils.isNetworkConnected(this)) return;
        if (adType == AdType.Banner) {
            if (provider == AdProvider.AdMob) facebookManager.loadBanner(binding.appBar.content.facebookBanner);
            else adMobManager.loadBanner(binding.appBar.content.adMobBanner);
        }
    }

    @Override
    public void onAdLoaded(AdProvider provider, AdType adType) {
        // Only the banner that loaded is shown and the other is hidden, so at most one banner view
        // is visible at a time.
        if (adType == AdType.Banner) {
            if (provider == AdProvider.AdMob) {
                binding.appBar.content.facebookBanner.setVisibility(View.GONE);
                binding.appBar.content.adMobBanner.setVisibility(View.VISIBLE);
            } else {
                binding.appBar.content.facebookBanner.setVisibility(View.VISIBLE);
                binding.appBar.content.adMobBanner.setVisibility(View.GONE);
            }
        }
    }

    public void startWorkerService(boolean show_progress){
        if(show_progress) this.binding.appBar.content.progressBar.setVisibility(View.VISIBLE);
        Intent worker = new Intent(this, WorkerService.class);
        // The worker receives "reset_time_flag" set to true on every start made through this
        // method.
        worker.putExtra("reset_time_flag", true);
        startService(worker);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Menu ids with no case here fall through to closing the drawer.
        switch (item.getItemId()) {
            case R.id.nav_directories:
                showMediaType(-1);
                break;
            case R.id.nav_audios:
                showMediaType(1);
                break;
            case R.id.nav_videos:
                showMediaType(2);
                break;
            case R.id.nav_media:
                showMediaType(3);
                break;
            case R.id.nav_settings:
                // Settings only records the id here; MainDrawerToggle opens it once the drawer has closed.
                selectedMenuId = item.getItemId();
                break;
            case R.id.nav_rate:
                // The market URI goes to the store app; if no activity handles it,
                // ActivityNotFoundException sends the same details page to a web browser.
                String marketUrl = "market://details?id=" + getPackageName();
                Uri marketUri = Uri.parse(marketUrl);
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                // NO_HISTORY keeps the store screen out of this task's history once the user
                // leaves it.
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                try {
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));}
                break;
            case R.id.nav_share:
                // Shares the store page address as plain text, with the app name as the subject,
                // through a chooser.
                String shareUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
                String shareSubject = getResources().getString(R.string.app_name);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareUrl);
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
                startActivity(Intent.createChooser(shareIntent, "Share Via"));
                break;
        }
        // The drawer is closed for every item, and returning true marks the item as selected.
        binding.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    public void setToolbarTitle(String title){
        binding.appBar.toolbar.setTitle(title);
    }
}
