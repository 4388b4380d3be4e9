/*
 * Helpers that start activities. One opens wallpaper settings, either through an in-app guide or
 * through the system live wallpaper chooser. The others start an activity by class or by an action
 * name.
 */
package com.fendetra.sunshine.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fendetra.sunshine.SetWallpaperGuidence;

public class WallpaperLauncher {
    public static void openWallpaperSettings(Context context) {

        SharedPreferences sp = context.getSharedPreferences("setinfo",Activity.MODE_PRIVATE);
        // A missing value reads as 1, so the guide is shown unless 0 has been stored.
        int setinfo = sp.getInt("setinfo", 1);

        if (setinfo != 0) {
            Intent intent = new Intent(context, SetWallpaperGuidence.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            // NEW_TASK lets this start from a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent
                    .setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
            context.startActivity(intent);
            WallpaperApp.getInstance().finishAll();
        }


    }

    /**
     * 指定Activity跳转
     *
     * @param context
     * @param cls
     */
    public static void startActivityOf(Context context, Class cls) {

        Intent intent = new Intent();
        intent.setClass(context, cls);
        // No NEW_TASK flag is set here, so the context should be an Activity.
        context.startActivity(intent);
    }

    public static void sendAction(Context context, String action) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent
                .setAction(action + ".invokset");
        context.startActivity(intent);
    }

}
