/*
 * Binds MainActivity to WorkerService and registers a completion listener on the service. When the
 * worker reports back, the listener hides the progress bar, stops refreshing on the content
 * fragment if it is visible, and reloads the media list only when there were changes. workerBound
 * records whether the binding is live.
 */
package uk.almenex.video.player.Activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.View;

import uk.almenex.video.player.Services.WorkerService;
import uk.almenex.video.player.browse.ContentFragment;

class WorkerServiceConnection implements ServiceConnection
{
    final MainActivity activity;

    WorkerServiceConnection(final MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service)
    {
        // cast the IBinder and get the WorkerService instance
        WorkerService.LocalBinder binder = (WorkerService.LocalBinder) service;

        // retrieve service reference
        activity.workerService = binder.getService();
        activity.workerService.setListener(hasChanges ->
        {
            activity.binding.appBar.content.progressBar.setVisibility(View.GONE);

            // The fragment is looked up by tag on each callback, because it may have been replaced
            // or removed since binding; the null and visibility checks cover both cases.
            Fragment fragment = activity.fragmentManager.findFragmentByTag("content_fragment");

            if (fragment != null && fragment.isVisible())
                ((ContentFragment) fragment).stopRefreshing();

            // only update media type if changed
            if (hasChanges)
                activity.showMediaType(-1);
        });

        activity.workerBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName className)
    {
        // Only the flag is cleared; the listener stays registered on the old service instance.
        activity.workerBound = false;
    }
}
