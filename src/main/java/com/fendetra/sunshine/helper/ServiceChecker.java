/*
 * Reports whether a service with the given class name is running, by scanning the running-services
 * list.
 */
package com.fendetra.sunshine.helper;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceChecker {
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // At most 30 services are returned, so a match beyond them reads as not running. The name
        // must equal the fully qualified class name.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(30);

        boolean result = false;

        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {

            if (serviceClassName.equals(runningServiceInfo.service.getClassName())) {

                result = true;
                break;
            }
        }

        return result;
    }

}
