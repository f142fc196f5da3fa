/*
 * Connects PlayerActivity to PlayerService. On binding it stores the service, registers the
 * activity as its callback, and passes hasDataUri as the launched-from-service flag. Unlike the
 * main connection, the bound flag here is a static field shared by every PlayerActivity instance.
 */
package uk.almenex.video.player.Activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import uk.almenex.video.player.Services.PlayerService;

class PlayerActivityServiceConnection implements ServiceConnection
{
    final PlayerActivity activity;

    PlayerActivityServiceConnection(final PlayerActivity activity)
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
        // The callback and the launch flag are both set before serviceBound turns true.
        activity.playerService.setCallback(activity);
        activity.playerService.setLaunchedFromService(activity.hasDataUri);

        PlayerActivity.serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName className)
    {
        // Only the static flag is reset; playerService keeps its last reference.
        PlayerActivity.serviceBound = false;
    }
}
