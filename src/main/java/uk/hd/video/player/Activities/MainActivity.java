/*
 * Runs the main screen: a navigation drawer, one fragment container that switches between a
 * content list, media item lists and info or error messages, a progress bar and banner ads.
 * onCreate applies the saved theme, checks storage permission through Dexter, and chooses the
 * first screen by whether the history database already holds data. While the activity is resumed a
 * WorkerService is bound, and its callback hides the progress bar, refreshes a visible content
 * list and can jump to the directory view. Drawer navigation clears the fragment back stack before
 * showing a new screen. Two ad managers stand in for each other.
 */
package uk.hd.video.player.Activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.i;
import android.support.v4.app.n;
import android.support.v4.content.ContextCompat;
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

import uk.hd.video.player.R;
import uk.hd.video.player.Services.PlayerService;
import uk.hd.video.player.Services.WorkerService;
import uk.hd.video.player.data.db.HistoryDatabase;
import uk.hd.video.player.ui.dialog.DialogBuilder;
import uk.hd.video.player.ui.dialog.DialogCallback;
import uk.hd.video.player.fragments.ContentFragment;
import uk.hd.video.player.fragments.InfoFragment;
import uk.hd.video.player.fragments.MediaItemsFragment;
import uk.hd.video.player.preferences.ThemePreferences;
import uk.hd.video.player.utils.BuildChecks;
import uk.hd.video.player.utils.FeatureUtils;
import uk.hd.video.player.utils.ServiceUtils;
import uk.hd.video.player.utils.ThemeAttrUtils;
import uk.hd.video.player.utils.SystemThemeUtils;
import uk.hd.video.player.utils.ads.FacebookAdManager;
import uk.hd.video.player.utils.ads.common.AdNetwork;
import uk.hd.video.player.utils.ads.common.AdType;
import uk.hd.video.player.utils.ads.common.BannerAdListener;
import uk.hd.video.player.utils.ads.AdMobAdManager;
import uk.hd.video.player.databinding.MainActivityBinding;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener , PermissionRequestErrorListener, MultiplePermissionsListener, BannerAdListener
{
    /**
     * Static, so code without a reference to the activity can read its phase: 1 after onCreate, 2
     * while resumed, 3 after onPause, and -1 when destroyed or never created. Every instance
     * writes the same field.
     */
    public static int lifecycleState = -1;

    /**
     * Both permissions are requested together, but hasStoragePermission treats either one as
     * enough.
     */
    private String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private MainActivityBinding binding;
    private n fragmentManager;
    private HistoryDatabase mediaLibrary;
    /**
     * Holds the drawer item picked but not yet acted on. The toggle callback reads it and resets
     * it to -1, so it fires at most once.
     */
    private int pendingNavItemId = -1;

    private FacebookAdManager facebookAdManager;
    private AdMobAdManager fallbackAdManager;
    private ThemePreferences themePrefs;
    /**
     * adCounter starts at 2 so the very first rotateAds call can already show an ad. The two
     * colours are resolved after setTheme and are used to style the permission dialogs.
     */
    private int adCounter = 2, themedContentColor, appBackgroundColor;

    private WorkerService workerService;
    private boolean workerBound;
    private PlayerService playerService;
    private boolean playerBound;
    /**
     * On connect, it stores the service and registers a callback that the worker invokes with a
     * boolean. onPause clears that callback before unbinding, so the service holds no reference
     * into a paused activity.
     */
    private ServiceConnection workerConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder)
        {
            WorkerService.WorkerBinder workerBinder = (WorkerService.WorkerBinder) binder;
            workerService = workerBinder.getService();

            // The callback hides the progress bar and refreshes the content list only if it is
            // currently visible. When the flag is true it moves to the directory view through
            // navigateToCategory(-1), which checks again whether the database now has data.
            workerService.setCallback(showDirectories -> {

                binding.content.progressBar.setVisibility(View.GONE);

                // The cast depends on the "content_fragment" tag being used only for
                // ContentFragment instances in this class.
                i fragment = fragmentManager.a("content_fragment");
                if (fragment != null && fragment.isVisible())
                    ((ContentFragment)fragment).refresh();

                if (showDirectories)
                    navigateToCategory(-1);
            });

            // The bound flags stop onResume from binding twice and onPause from unbinding a
            // connection that is not bound.
            workerBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            workerBound = false;
        }
    };

    /**
     * Records the player service binding so that onResume and onPause bind and unbind it exactly
     * once per cycle.
     */
    private ServiceConnection playerConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder)
        {
            PlayerService.LocalBinder localBinder = (PlayerService.LocalBinder) binder;
            playerService = localBinder.getService();
            playerBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            playerBound = false;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
       super.onCreate(savedInstanceState);
       lifecycleState = 1;

        // apply theme from user settings
        themePrefs = new ThemePreferences(this);

        // setTheme runs before setContentView, so the inflated layout and the theme colours read
        // below use the chosen theme. The first array entry selects light, the second dark, and
        // anything else follows the system state.
        String[] theme_vals = getResources().getStringArray(R.array.pref_theme_options);
        String theme = themePrefs.getThemeOption();
        if (theme.equals(theme_vals[0]))
            setTheme(R.style.AppTheme_Light);
        else if (theme.equals(theme_vals[1]))
            setTheme(R.style.AppTheme_Dark);
        else {
            if (SystemThemeUtils.isSystemLightTheme())
                setTheme(R.style.AppTheme_Light);
            else
                setTheme(R.style.AppTheme_Dark);
        }

        b(true);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        fragmentManager = e();
        // The history database decides the startup path. With no data the loading info screen is
        // shown; with data the content list is shown.
        mediaLibrary = new HistoryDatabase(getApplicationContext());

        facebookAdManager = new FacebookAdManager(this, this);
        fallbackAdManager = new AdMobAdManager(this, this);

        // Read after setTheme, so these colours match the light or dark theme in use. The getters
        // expose them to other code.
        themedContentColor = ThemeAttrUtils.getThemeColor(this, R.attr.colorThemedContent);
        appBackgroundColor = ThemeAttrUtils.getThemeColor(this, R.attr.colorAppBackground);

        setupNavigationDrawer();

        // The Dexter request is asynchronous and its answer arrives in onPermissionsChecked, so
        // the code below runs before the user responds. If permission is already granted, the
        // write-settings check happens right away.
        if (!hasStoragePermission())
            requestStoragePermissions();
        else {
            if (needsWriteSettingsPermission())
                openWriteSettingsScreen();
        }

        // no data yet: show the loading info
        if (!mediaLibrary.hasData())
        {
            // The progress bar stays visible until the worker callback hides it.
            binding.content.progressBar.setVisibility(View.VISIBLE);

            fragmentManager.a()
                    .a(R.id.lyt_fragment, InfoFragment.newInstance(3, getString(R.string.heading_please_wait),
                            getString(R.string.message_data_loading)), "info_fragment")
                    .d();
        }
        else
        {
            // When the launching intent carries a reference_id, a MediaItemsFragment for that id
            // is stacked above the content list under the tag "directory_content_fragment".
            // onBackPressed looks for that tag. For example, reference_id 7 leads to
            // MediaItemsFragment.newInstance(3, 7, false).
            int referenceID = getIntent().getIntExtra("reference_id", -1);

            fragmentManager.a()
                    .a("content_fragment")
                    .a(R.id.lyt_fragment, ContentFragment.newInstance(), "content_fragment")
                    .d();

            if (referenceID != -1) {
                fragmentManager.a()
                        .a("directory_content_fragment")
                        .a(R.id.lyt_fragment, MediaItemsFragment.newInstance(3, referenceID, false), "directory_content_fragment")
                        .d();
            }
        }

        // start the worker and player services
        if (hasStoragePermission() && !mediaLibrary.hasData() && ServiceUtils.isServiceRunning(this, WorkerService.class))
            startWorkerService(true);
        else {
            startService(new Intent(this, WorkerService.class));
            startService(new Intent(this, PlayerService.class));
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        lifecycleState = 2;

        // Binding requires storage permission. Without it the bound flags stay false, so the next
        // onResume tries again.
        if (hasStoragePermission()) {
            if (!workerBound)
                bindService(new Intent(this, WorkerService.class), workerConnection, Context.BIND_AUTO_CREATE);

            if (!playerBound)
                bindService(new Intent(this, PlayerService.class), playerConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        lifecycleState = 3;

        // The callback is cleared before unbinding, so a worker that finishes while the activity
        // is paused does not touch this activity's views or fragments.
        if (workerBound) {
            workerService.setCallback(null);
            unbindService(workerConnection);
            workerBound = false;
        }

        if (playerBound) {
            unbindService(playerConnection);
            playerBound = false;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        lifecycleState = -1;
    }

    @Override
    public void onBackPressed()
    {
        if (binding.drawerLayout.g(0x800003)) // Gravity.START
            binding.drawerLayout.f(8388611);
        else
        {
            // A visible directory list or category list gets the first say through
            // handleBackPress, and the activity navigates only when that returns true. A category
            // list is then replaced by a fresh content list after the stack is cleared, rather
            // than revealing the screen beneath it. If neither list is visible, the generic stack
            // handling runs and finally finish().
            i directoryFragment = fragmentManager.a("directory_content_fragment");
            i mediaFragment = fragmentManager.a("media_items_fragment");

            if(directoryFragment != null && directoryFragment.isVisible()) {

                if (((MediaItemsFragment)directoryFragment).handleBackPress())
                    fragmentManager.b();
            }
            else if (mediaFragment != null && mediaFragment.isVisible()) {

                if (((MediaItemsFragment)mediaFragment).handleBackPress())
                {
                    clearFragmentStack();

                    fragmentManager.a()
                            .a("content_fragment")
                            .a(R.id.lyt_fragment, ContentFragment.newInstance(), "content_fragment")
                            .d();
                }
            }
            else if (fragmentManager.d() > 1)
                fragmentManager.b();
            else
                finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results are forwarded only when the fragment in the container is a MediaItemsFragment.
        // The result of any other request, including the settings screens opened for permissions,
        // is dropped here.
        i fragment = fragmentManager.a(R.id.lyt_fragment);

        if (fragment != null && fragment instanceof MediaItemsFragment)
            fragment.onActivityResult(requestCode, resultCode, data);
    }

    private void showContentFragment()
    {
        // Clearing first makes the new content list the only stacked screen instead of piling onto
        // earlier ones.
        clearFragmentStack();

        fragmentManager.a()
                .a("content_fragment")
                .a(R.id.lyt_fragment, ContentFragment.newInstance(), "content_fragment")
                .d();
    }

    /**
     * This does not clear the stack itself; navigateToCategory clears it before calling here.
     */
    private void showMediaItemsFragment(int mediaCategory)
    {
        fragmentManager
                .a()
                .a("media_items_fragment")
                .a(R.id.lyt_fragment, MediaItemsFragment.newInstance(mediaCategory, -1, false), "media_items_fragment")
                .d();
    }

    /**
     * -1 selects the content and directory view, and any other value is a media category passed to
     * MediaItemsFragment. For example, nav_videos gives navigateToCategory(2), which leads to
     * MediaItemsFragment.newInstance(2, -1, false). With an empty database the category is ignored
     * and a "no data found" info screen is shown instead.
     */
    private void navigateToCategory(int mediaCategory)
    {
        if (mediaLibrary.hasData())
        {
            clearFragmentStack();

            if (mediaCategory == -1)
                showContentFragment();
            else
                showMediaItemsFragment(mediaCategory);
        }
        else
        {
            clearFragmentStack();

            fragmentManager
                    .a()
                    .a("info_fragment")
                    .a(R.id.lyt_fragment, InfoFragment.newInstance(2, getString(R.string.heading_data_not_found),
                            getString(R.string.message_no_data_found)), "info_fragment")
                    .d();
        }
    }


    private void setupNavigationDrawer()
    {
        a(binding.toolbar);

        // Settings is launched from inside the toggle's callback rather than directly in
        // onNavigationItemSelected. pendingNavItemId carries the choice across, and any other
        // pending value is simply discarded.
        android.support.v7.app.b toggle = new android.support.v7.app.b(this, binding.drawerLayout, binding.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        {
            @Override
            public void b(View drawerView)
            {
                super.b(drawerView);
                if (pendingNavItemId == R.id.nav_settings)
                {
                    Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                    startActivity(intent);
                }

                pendingNavItemId = -1;
            }
        };

        binding.drawerLayout.a(toggle);
        toggle.a();
        binding.navView.setNavigationItemSelectedListener(this);
    }

    /**
     * Remove all previous fragments from the fragment stack
     */
    public void clearFragmentStack()
    {
        if (fragmentManager.d() > 0)
        {
            n.a first = fragmentManager.b(0);
            fragmentManager.a(first.a(), 1); // POP_BACK_STACK_INCLUSIVE
        }
    }


//    region Permissions
    private boolean hasStoragePermission()
    {
        // Either permission counts as granted. With READ granted and WRITE denied this returns
        // true, so no request is made.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
    public void requestStoragePermissions()
    {
        // Dexter reports back to this activity through onPermissionsChecked,
        // onPermissionRationaleShouldBeShown and onError. onSameThread delivers these callbacks on
        // the calling thread.
        Dexter
                .withActivity(this)
                .withPermissions(storagePermissions)
                .withListener(this)
                .onSameThread()
                .withErrorListener(this)
                .check();
    }


    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report)
    {
        // When everything is granted, the write-settings check follows. Otherwise, and only if
        // neither storage permission is held, one of two outcomes follows.
        if (report.areAllPermissionsGranted())
        {
            if (needsWriteSettingsPermission())
                openWriteSettingsScreen();
        }
        else {

            // A partial grant (one of the two permissions) passes this check and ends with nothing
            // shown.
            if (!hasStoragePermission()) {

                // permission is denied
                if (BuildChecks.isMarshmallowOrLater() &&
                        (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        !shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))) {

                    // ask the user to grant the permission from the app settings
                        DialogBuilder.create(MainActivity.this)
                                .setTitle(getString(R.string.heading_permission_allow))
                                .setMessage(getString(R.string.message_read_write_permission))
                                .setTextColor(themedContentColor)
                                .setBackgroundColor(appBackgroundColor)
                                .setIcon(R.drawable.icd_warning)
                                .setCallback(new DialogCallback()
                                {
                                    @Override
                                    public void onPositiveClick()
                                    {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", MainActivity.this.getPackageName(), null));
                                        // When the user returns from the settings page, onResume
                                        // binds the services if storage access is now granted.
                                        startActivityForResult(intent, 266);
                                    }

                                    @Override
                                    public void onNegativeClick()
                                    {
                                        MainActivity.this.finish();
                                    }

                                    @Override
                                    public void onNeutralClick()
                                    {
                                        MainActivity.this.finish();
                                    }
                                }).show();
                }
                else {
                    // show the permission error
                    binding.content.progressBar.setVisibility(View.GONE);

                    fragmentManager
                            .a()
                            .a("info_fragment")
                            .a(R.id.lyt_fragment, InfoFragment.newInstance(4,
                                    getString(R.string.heading_permission_error), getString(R.string.message_permission_error)), "info_fragment")
                            .d();
                }
            }
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token)
    {
        // The dialog is not cancelable, so it closes only through a button, and each button
        // continues or cancels the token Dexter is waiting on.
        DialogBuilder.create(MainActivity.this)
                .setCancelable(false)
                .setTitle(getString(R.string.heading_permission_allow))
                .setMessage(getString(R.string.message_read_write_permission))
                .setTextColor(themedContentColor)
                .setBackgroundColor(appBackgroundColor)
                .setIcon(R.drawable.icd_warning)
                .setCallback(new DialogCallback()
        {
            @Override
            public void onPositiveClick()
            {
                token.continuePermissionRequest();
            }

            @Override
            public void onNegativeClick()
            {
                // The negative choice also hides the progress bar and shows the permission error
                // screen. The neutral choice only cancels the request.
                token.cancelPermissionRequest();

                binding.content.progressBar.setVisibility(View.GONE);

                fragmentManager
                        .a()
                        .a("info_fragment")
                        .a(R.id.lyt_fragment, InfoFragment.newInstance(4,
                                getString(R.string.heading_permission_error), getString(R.string.message_permission_error)), "info_fragment")
                        .d();
            }

            @Override
            public void onNeutralClick()
            {
                token.cancelPermissionRequest();
            }
        }).show();
    }

    @Override
    public void onError(DexterError error)
    {
        Toast.makeText(MainActivity.this, R.string.message_dexter_permission_error, Toast.LENGTH_SHORT).show();
    }

    public boolean needsWriteSettingsPermission()
    {
        // Returns true only on Marshmallow and later when the app cannot yet modify system
        // settings. Before Marshmallow it returns false, so openWriteSettingsScreen is not called
        // from here.
        return BuildChecks.isMarshmallowOrLater() && (!BuildChecks.isMarshmallowOrLater() || !Settings.System.canWrite(getApplicationContext()));
    }

    public void openWriteSettingsScreen()
    {
        if (BuildChecks.isMarshmallowOrLater())
        {
            // Opens the system page where this package can be allowed to modify system settings,
            // using request code 200.
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 200);
        }
    }
//    endregion


//    region Ads
    public void showBannerAds()
    {
        // With ads enabled, the container is shown, the fallback manager receives the banner view,
        // and both managers are asked to load. With ads disabled, the container is hidden and
        // nothing loads.
        if (FeatureUtils.isAdsEnabled(this))
        {
            binding.content.adContainer.setVisibility(View.VISIBLE);
            fallbackAdManager.attachBanner(binding.content.adBanner);

            loadAds();
        }
        else
            binding.content.adContainer.setVisibility(View.GONE);
    }

    public void loadAds()
    {
        // Each manager loads only when it has nothing loaded, so repeated calls do not start
        // duplicate loads.
        if (!fallbackAdManager.isLoaded())
            fallbackAdManager.load();

        if (!facebookAdManager.isLoaded())
            facebookAdManager.load();
    }

    public void rotateAds()
    {
        if (!FeatureUtils.isAdsEnabled(this))
            return;

        // show an ad only every third call
        if (adCounter == 2)
        {
            // Example: adCounter starts at 2. Call 1 shows an ad and sets the counter to 0, calls
            // 2 and 3 raise it to 1 and then 2, and call 4 shows again. If neither manager has an
            // ad loaded, the counter stays at 2, so the next call tries again instead of waiting.
            // The fallback manager wins when both are loaded.
            if (fallbackAdManager.isLoaded())
            {
                fallbackAdManager.show();
                adCounter = 0;
            }
            else if (facebookAdManager.isLoaded())
            {
                facebookAdManager.show();
                adCounter = 0;
            }
        }
        else
            adCounter++;
    }

    @Override
    public void onAdLoaded(AdNetwork provider, AdType type)
    {
        // Only banner events change views. The reporting provider's banner view is shown and the
        // other is hidden, so at most one of the two is visible.
        if (type == AdType.Banner)
        {
            if (provider == AdNetwork.Facebook)
            {
                binding.content.facebookBanner.setVisibility(View.VISIBLE);
                binding.content.adBanner.setVisibility(View.GONE);
            }
            else
            {
                binding.content.facebookBanner.setVisibility(View.GONE);
                binding.content.adBanner.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAdFailed(AdNetwork provider, AdType type)
    {
        if (!FeatureUtils.isAdsEnabled(this))
            return;

        // On a banner failure, the other provider's manager receives its banner view, so banners
        // switch provider. Nothing happens when ads are disabled.
        if (type == AdType.Banner)
        {
            // load the banner of the other provider
            if (provider == AdNetwork.Facebook)
            {
                fallbackAdManager.attachBanner(binding.content.adBanner);
            }
            else
            {
                facebookAdManager.attachBanner(binding.content.facebookBanner);
            }
        }
    }
//    endregion

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Category items map to navigateToCategory: audios 1, videos 2, media 3, and directories
        // -1 for the content view. Settings only records the pending id for the drawer toggle.
        switch (item.getItemId())
        {
            case R.id.nav_audios:
                clearFragmentStack();
                navigateToCategory(1);
                break;

            case R.id.nav_videos:
                clearFragmentStack();
                navigateToCategory(2);
                break;

            case R.id.nav_media:
                clearFragmentStack();
                navigateToCategory(3);
                break;

            case R.id.nav_directories:
                clearFragmentStack();
                navigateToCategory(-1);
                break;

            case R.id.nav_settings:
                pendingNavItemId = R.id.nav_settings;
                break;

            case R.id.nav_rate:
                // The store app is tried first through a market: URI. If no activity handles it,
                // the ActivityNotFoundException branch opens the web page instead.
                // FLAG_ACTIVITY_NO_HISTORY keeps the opened screen out of the history stack.
                Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                try {
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) { // if google play not installed
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;

            case R.id.nav_share:
                // Shares the store web link, with the app name as subject, through a chooser. The
                // case then falls through to default, which only breaks.
                String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
                String sharingSub = getResources().getString(R.string.app_name);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain"); // text to share
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, sharingSub);

                startActivity(Intent.createChooser(shareIntent, "Share Via"));

            default:
                break;
        }

        binding.drawerLayout.f(8388611);
        // Returning true marks the tapped item as selected in the navigation view.
        return true;
    }

//    region Public methods
    public void startWorkerService(boolean clearDatabase)
    {
        // clearDatabase only controls the progress bar. The intent always carries reset_time_flag
        // set to true, and the worker callback hides the bar again.
        if (clearDatabase)
            binding.content.progressBar.setVisibility(View.VISIBLE);

        Intent intent = new Intent(this, WorkerService.class);
        intent.putExtra("reset_time_flag", true);

        startService(intent);
    }

    public void popMediaFragment()
    {
        // Acts only while the container holds a MediaItemsFragment. It runs the normal back
        // handling and then restarts the worker without showing progress.
        if (fragmentManager.a(R.id.lyt_fragment) instanceof MediaItemsFragment)
        {
            onBackPressed();
            startWorkerService(false);
        }
    }

    public void setDrawerLockMode(int mode)
    {
        // The mode is passed unchanged to the drawer layout.
        binding.drawerLayout.setDrawerLockMode(mode);
    }

    public int getThemedContentColor()
    {
        // Both colours are set in onCreate, so these getters return 0 if called before it.
        return themedContentColor;
    }

    public int getAppBackgroundColor()
    {
        return appBackgroundColor;
    }

    public void setProgressVisibility(int visibility)
    {
        // Takes a View visibility constant such as View.VISIBLE or View.GONE. The worker callback
        // and the permission paths also change this bar.
        binding.content.progressBar.setVisibility(visibility);
    }

    public void setToolbarTitle(String title)
    {
        binding.toolbar.setTitle(title);
    }


//    endregion
}
