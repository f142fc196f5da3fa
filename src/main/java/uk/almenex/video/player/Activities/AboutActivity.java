/*
 * Shows one of three pages in a WebView inside an activity with an up button, picking the page
 * from an int extra named launch_mode. The int is turned into a LaunchMode through the codes
 * registered in the enum, and each mode sets the action bar title and the address loaded. The
 * theme comes from saved preferences and is applied before the layout is inflated.
 */
package uk.almenex.video.player.Activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.MenuItem;
import android.webkit.WebChromeClient;

import uk.almenex.video.player.R;
import uk.almenex.video.player.databinding.PolicyWebViewBinding;
import uk.almenex.video.player.prefs.LibraryPreferences;
import uk.almenex.video.player.util.TimeUtils;

public class AboutActivity extends AppCompatActivity {
    private PolicyWebViewBinding binding;
    private LibraryPreferences prefs;

    // Page to show, passed as the "launch_mode" extra.
    public enum LaunchMode {
        PrivacyPolicy(1),
        LegalStatement(2),
        About(3);

        private final int code;
        /**
         * Filled once from values(); fromCode returns null for any code not registered here, such
         * as 0 or 4.
         */
        private static SparseArray<LaunchMode> valuesByCode = new SparseArray<>();

        static {
            for (LaunchMode mode : values()) {
                valuesByCode.put(mode.code, mode);
            }
        }

        private LaunchMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }

        public static LaunchMode fromCode(int code) {
            return valuesByCode.get(code);
        }
    }

    /**
     * The first two theme options force light or dark; any other stored value follows the clock,
     * light when TimeUtils.isDaytime is true and dark otherwise.
     */
    private void applyTheme() {
        String[] themes = getResources().getStringArray(R.array.pref_theme_options);
        String theme = this.prefs.getTheme();
        if (theme.equals(themes[0])) {
            setTheme(R.style.AppTheme_Light_ActionBar);
        } else if (theme.equals(themes[1])) {
            setTheme(R.style.AppTheme_Dark_ActionBar);
        } else if (TimeUtils.isDaytime()) {
            setTheme(R.style.AppTheme_Light_ActionBar);
        } else {
            setTheme(R.style.AppTheme_Dark_ActionBar);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences must exist before applyTheme reads the stored theme.
        this.prefs = new LibraryPreferences(this);
        // Called before super.onCreate and setContentView so the views inflated from
        // activity_about take the chosen theme.
        applyTheme();
        super.onCreate(savedInstanceState);
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_about);
        this.binding.policyWebView.getSettings().setDomStorageEnabled(true);
        this.binding.policyWebView.getSettings().setSaveFormData(false);
        this.binding.policyWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        this.binding.policyWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        this.binding.policyWebView.setWebChromeClient(new WebChromeClient());
        int launchModeCode;
        Intent intent = getIntent();
        // When there is no action bar, no title is set and no page is loaded.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // A missing extra defaults to code 3, so an intent with no launch_mode shows the About
            // page.
            launchModeCode = intent.getIntExtra("launch_mode", LaunchMode.About.code);
            switch (LaunchMode.fromCode(launchModeCode)) {
                case PrivacyPolicy:
                    getSupportActionBar().setTitle(R.string.action_privacy_policy);
                    // The privacy policy is fetched from the web, while the legal and about pages
                    // load from the app's bundled assets.
                    this.binding.policyWebView.loadUrl("https://privacy-policy.example/");
                    break;
                case LegalStatement:
                    getSupportActionBar().setTitle(R.string.action_legal);
                    this.binding.policyWebView.loadUrl("file:///android_asset/legal.html");
                    break;
                case About:
                    getSupportActionBar().setTitle(R.string.action_about);
                    this.binding.policyWebView.loadUrl("file:///android_asset/about.html");
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
