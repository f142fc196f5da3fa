/*
 * Bound-service callback that gives MainActivity the PlayerService instance once binding
 * completes, and records through playerBound whether the binding is live.
 */
package uk.almenex.video.player.Activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import uk.almenex.video.player.Services.PlayerService;

class MainPlayerServiceConnection implements ServiceConnection
{
    final MainActivity activity;

    MainPlayerServiceConnection(final MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service)
    {
        // cast the IBinder and get the PlayerService instance
        PlayerService.PlayerBinder binder = (PlayerService.PlayerBinder)service;

        // retrieve service reference
        activity.playerService = binder.getService();
        // The flag is set only after playerService is assigned, so code that checks it finds a
        // usable reference.
        activity.playerBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName className)
    {
        // playerService keeps its last value, so callers must test playerBound rather than null.
        activity.playerBound = false;
    }
}
