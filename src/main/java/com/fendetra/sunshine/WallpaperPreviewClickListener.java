/*
 * Handles a tap on a list thumbnail: the app's own entry opens the WallPreview screen, and any
 * other entry is passed by package name to WallpaperLauncher.sendAction.
 */
package com.fendetra.sunshine;

import android.view.View;

import com.fendetra.sunshine.dao.WallpaperInfoBean;
import com.fendetra.sunshine.helper.WallpaperLauncher;

/**
 * 壁纸预览的点击逻辑
 */
class WallpaperPreviewClickListener implements View.OnClickListener {
    private final WallpaperInfoBean bean;

    final HomeWallAdapter adapter;

    WallpaperPreviewClickListener(HomeWallAdapter adapter, WallpaperInfoBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        // The bean's package name must not be null, since equals is called on it.
        if (bean.getPackageName().equals(adapter.activity.getPackageName())) {
            WallpaperLauncher.startActivityOf(adapter.activity, WallPreview.class);
        } else {
            WallpaperLauncher.sendAction(adapter.activity, bean.getPackageName());
        }
    }
}
