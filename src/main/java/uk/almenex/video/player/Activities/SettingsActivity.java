/*
 * Settings screen that applies the saved theme before its views are built, hosts a preference
 * fragment, and keeps each bound preference's summary matched to its value. The fragment binds the
 * theme, resume-media and version preferences to one shared change listener. That listener is
 * called once at bind time and again on every user change. A theme change after the first call
 * restarts the task from MainActivity and reopens settings so the new theme takes effect. The
 * privacy, legal and version entries each open AboutActivity in the matching launch mode.
 */
package uk.almenex.video.player.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import java.lang.ref.WeakReference;

import uk.almenex.video.player.R;
import uk.almenex.video.player.prefs.LibraryPreferences;
import uk.almenex.video.player.util.TimeUtils;

public class SettingsActivity extends ThemedPreferenceActivity
{
    /**
     * Starts false. The bind-time call for the theme preference sets it to true, so only the next
     * call, a real user change, triggers the restart and clears it again.
     */
    private boolean themeChangePending = false;
    private LibraryPreferences prefs;
    private Preference.OnPreferenceChangeListener preferenceChangeListener = (preference, value) ->
    {
        // Converted with toString so that a value of any type can be shown as a summary.
        String val = value.toString();

        if(preference instanceof ListPreference)
        {
            // the first call comes from binding the preference; later changes restart the activities to apply the theme
            if(preference.getKey().equals("pref_theme"))
            {
                if (themeChangePending)
                {
                    // finishAffinity closes this activity and the ones below it in the task.
                    // MainActivity and then a fresh settings screen built from the same intent are
                    // started, so both are rebuilt with the new theme. The zero animations hide
                    // the restart.
                    finishAffinity();
                    startActivity(new Intent(this, MainActivity.class));
                    startActivity(getIntent());
                    overridePendingTransition(0, 0);

                    themeChangePending = false;
                }
                else
                {
                    themeChangePending = true;
                }
            }

            ListPreference listPreference = (ListPreference)preference;
            // findIndexOfValue returns -1 when the value matches no entry value, for example the
            // empty default when nothing is stored yet. The summary is then cleared to null.
            int index = listPreference.findIndexOfValue(val);

            preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
        }
        else
        {
            // Non-list preferences show the raw value, for example the default string that the
            // version entry passes at bind time.
            preference.setSummary(val);
        }

        // Returning true lets the framework accept and store the new value.
        return true;
    };

    /**
     * Compares the stored theme with the first two entries of pref_theme_options to choose the
     * light or dark action-bar theme. Any other value means automatic: light when
     * TimeUtils.isDaytime is true, dark otherwise. Both dark branches also paint the list view
     * with the dark background colour.
     */
    private void applyTheme()
    {
        String[] themeOptions = getResources().getStringArray(R.array.pref_theme_options);
        String pref = prefs.getTheme();

        if(pref.equals(themeOptions[0]))
        {
            // Light
            setTheme(R.style.AppTheme_Light_ActionBar);
        }
        else if(pref.equals(themeOptions[1]))
        {
            // Dark
            setTheme(R.style.AppTheme_Dark_ActionBar);
            getListView().setBackgroundColor(getResources().getColor(R.color.colorAppBackground_bk));
        }
        else
        {
            // auto
            if (TimeUtils.isDaytime())
            {
                setTheme(R.style.AppTheme_Light_ActionBar);
            }
            else
            {
                setTheme(R.style.AppTheme_Dark_ActionBar);
                getListView().setBackgroundColor(getResources().getColor(R.color.colorAppBackground_bk));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        prefs = new LibraryPreferences(this);

        // The theme must be set before super.onCreate, which builds the window and the delegate's
        // action bar with whatever theme is current at that moment.
        applyTheme();
        super.onCreate(savedInstanceState);

        // The action bar comes from ThemedPreferenceActivity's delegate, and onOptionsItemSelected
        // handles the home arrow enabled here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            // Up is handled as Back, returning to the previous activity; the item is then still
            // passed on to super.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Attaches the shared listener and calls it once with the stored string, or with defaultValue
     * when nothing is stored (null becomes an empty string), so the summary is filled before any
     * change. For the theme preference, this first call is what sets themeChangePending.
     */
    private void bindPreferenceWithDefault(Preference preference, String defaultValue)
    {
        preference.setOnPreferenceChangeListener(preferenceChangeListener);

        // Trigger the listener immediately with the preference's
        // current value.
        preferenceChangeListener.onPreferenceChange(preference,
                PreferenceManager
                        .getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), defaultValue == null ? "" : defaultValue));
    }

    private void bindPreference(Preference preference)
    {
        bindPreferenceWithDefault(preference, "");
    }

    /**
     * Fragment showing the main preferences.
     */
    public static class SettingsFragment extends PreferenceFragment
    {
        /**
         * Read through get() both during setup and later inside the click lambdas, where it yields
         * null once the activity has been collected.
         */
        private WeakReference<SettingsActivity> activityRef;

        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
            super.onActivityCreated(savedInstanceState);

            // Binding happens here, after onCreate has loaded the preferences and the host
            // activity is attached.
            activityRef = new WeakReference<>((SettingsActivity)getActivity());

            activityRef.get().bindPreference(findPreference(getString(R.string.pref_theme_key)));
            activityRef.get().bindPreference(findPreference(getString(R.string.pref_resume_media_key)));

            // Each About link passes its LaunchMode code under the launch_mode extra.
            findPreference(getString(R.string.pref_privacy_policy_key))
                    .setOnPreferenceClickListener(preference ->
                    {
                        Intent intent = new Intent(activityRef.get(), AboutActivity.class);
                        intent.putExtra("launch_mode", AboutActivity.LaunchMode.PrivacyPolicy.getCode());
                        startActivity(intent);

                        return true;
                    });

            findPreference(getString(R.string.pref_legal_key))
                    .setOnPreferenceClickListener(preference ->
                    {
                        Intent intent = new Intent(activityRef.get(), AboutActivity.class);
                        intent.putExtra("launch_mode", AboutActivity.LaunchMode.LegalStatement.getCode());
                        startActivity(intent);

                        return true;
                    });

            // set app version value
            Preference appVersion = findPreference(getString(R.string.pref_app_version_key));
            activityRef.get().bindPreferenceWithDefault(appVersion, "1.0.13");

            appVersion.setOnPreferenceClickListener(preference ->
            {
                Intent intent = new Intent(activityRef.get(), AboutActivity.class);
                intent.putExtra("launch_mode", AboutActivity.LaunchMode.About.getCode());
                startActivity(intent);

                return true;
            });
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // Loads pref_main, which the findPreference calls in onActivityCreated depend on.
            addPreferencesFromResource(R.xml.pref_main);
        }
    }
}
