/*
 * Checks whether a service of the given class is running by scanning each running service that
 * ActivityManager reports and comparing class names without regard to case. It returns false when
 * none match or when the service is unavailable.
 */
package uk.almenex.video.player.util;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtils {
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equalsIgnoreCase(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
