/*
 * Shows a themed screen whose content is a WebView loading a fixed remote page, with the toolbar's
 * up button handled like the back key. The theme is chosen from the stored preference before the
 * superclass onCreate and before the layout is inflated, because setTheme only affects views
 * created after it.
 */
package uk.hd.video.player.Activities;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.e;
import android.view.MenuItem;
import android.webkit.WebChromeClient;

import uk.hd.video.player.R;
import uk.hd.video.player.utils.SystemThemeUtils;
import uk.hd.video.player.preferences.ThemePreferences;
import uk.hd.video.player.databinding.AboutActivityBinding;

public class AboutActivity extends e
{

    private AboutActivityBinding binding;
    private ThemePreferences themePrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // apply theme from user settings
        themePrefs = new ThemePreferences(this);

        // applyTheme reads themePrefs, so the preference object must be created first, and both
        // must run before the layout is set.
        applyTheme();
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_about);

        if (f() != null)
            f().a(true);

        // DOM storage lets the page's scripts keep local storage. Form data is not saved.
        binding.webView.getSettings().setDomStorageEnabled(true);
        binding.webView.getSettings().setSaveFormData(false);
        binding.webView.getSettings().setAllowFileAccessFromFileURLs(true);
        binding.webView.getSettings().setAllowUniversalAccessFromFileURLs(true);

        binding.webView.setWebChromeClient(new WebChromeClient());

        if (f() != null)
            f().a(R.string.action_privacy_policy);

        binding.webView.loadUrl("https://about-page.example/");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The up arrow takes the same path as the system back key.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * The first entry of pref_theme_options selects the light ActionBar theme and the second
     * selects the dark one. Any other stored value follows the system's current light or dark
     * state.
     */
    private void applyTheme() {
        String[] theme_vals = getResources().getStringArray(R.array.pref_theme_options);
        String theme = themePrefs.getThemeOption();

        // The array needs at least two entries or indexing throws. getThemeOption must not return
        // null, because equals is called on its result.
        if (theme.equals(theme_vals[0]))
            setTheme(R.style.AppTheme_Light_ActionBar);
        else if (theme.equals(theme_vals[1]))
            setTheme(R.style.AppTheme_Dark_ActionBar);
        else {
            if (SystemThemeUtils.isSystemLightTheme())
                setTheme(R.style.AppTheme_Light_ActionBar);
            else
                setTheme(R.style.AppTheme_Dark_ActionBar);
        }
    }


}
