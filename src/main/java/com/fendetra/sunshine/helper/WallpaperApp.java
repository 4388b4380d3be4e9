/*
 * Keeps a list of activities so all can be closed together. addActivity first drops entries
 * already finishing, then appends the new one; finishAll calls finish() on each listed activity
 * not yet finishing but leaves the list itself unchanged.
 */
package com.fendetra.sunshine.helper;

import android.app.Activity;
import android.app.Application;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 单例模式，保存所有的 Activity，以便一次全部退出。
 */
public class WallpaperApp extends Application {
    private List activities = new LinkedList();
    private static WallpaperApp instance;

    private WallpaperApp() {
    }

    public static WallpaperApp getInstance() {
        if (instance == null) {
            instance = new WallpaperApp();
        }
        return instance;
    }

    // 将每个activity添加到LinkedList中保存
    public void addActivity(Activity activity) {
        // Activities that have finished are dropped, so the list keeps only those still open.
        for (Iterator iterator = activities.iterator(); iterator.hasNext();) {
            if (((Activity) iterator.next()).isFinishing()) {
                iterator.remove();
            }
        }
        activities.add(activity);
    }

    // 结束所有尚未结束的activity
    public void finishAll() {
        // Activities already finishing are skipped so finish() is not called on them twice.
        for (Iterator iterator = activities.iterator(); iterator.hasNext();) {
            Activity activity = (Activity) iterator.next();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
