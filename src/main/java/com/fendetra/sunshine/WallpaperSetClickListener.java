/*
 * Handles a list row's install button: the app's own entry goes to its wallpaper settings, while
 * any other entry opens the system live wallpaper chooser.
 */
package com.fendetra.sunshine;

import android.app.WallpaperManager;
import android.content.Intent;
import android.view.View;

import com.fendetra.sunshine.dao.WallpaperInfoBean;
import com.fendetra.sunshine.helper.WallpaperApp;
import com.fendetra.sunshine.helper.WallpaperLauncher;

/**
 * 壁纸设置的点击逻辑
 */
class WallpaperSetClickListener implements View.OnClickListener {
    private final WallpaperInfoBean bean;

    final HomeWallAdapter adapter;

    WallpaperSetClickListener(HomeWallAdapter adapter, WallpaperInfoBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        if (bean.getPackageName().equals(adapter.activity.getPackageName())) {
            WallpaperLauncher.openWallpaperSettings(adapter.activity);
        } else {
            Intent intent = new Intent();
            // The new task flag lets the chooser start as its own task; once it has started,
            // finishAll is called on the shared WallpaperApp instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            adapter.activity.startActivity(intent);
            WallpaperApp.getInstance().finishAll();
        }
    }
}
