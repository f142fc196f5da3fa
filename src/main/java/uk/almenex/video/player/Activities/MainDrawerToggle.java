/*
 * Drawer toggle for MainActivity that waits until the navigation drawer has fully closed before it
 * opens settings. The activity stores the chosen item in selectedMenuId. onDrawerClosed reads that
 * value, launches SettingsActivity when it matches the settings entry, and resets it to -1, so a
 * later close with no selection does nothing.
 */
package uk.almenex.video.player.Activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import uk.almenex.video.player.R;

class MainDrawerToggle extends ActionBarDrawerToggle
{
    /**
     * Kept apart from hostActivity so that package-level fields such as selectedMenuId can be read
     * and written.
     */
    final MainActivity activity;

    MainDrawerToggle(final MainActivity activity, final Activity hostActivity, final DrawerLayout drawerLayout, final Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes)
    {
        super(hostActivity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);

        this.activity = activity;
    }

    @Override
    public void onDrawerClosed(View drawerView)
    {
        super.onDrawerClosed(drawerView);

        if (activity.selectedMenuId == R.id.nav_settings)
        {
            Intent intent = new Intent(activity, SettingsActivity.class);
            activity.startActivity(intent);
        }

        activity.selectedMenuId = -1;
    }
}
