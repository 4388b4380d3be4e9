/*
 * Handles the wallpaper guide's confirm button: it opens the guide's wallpaper chooser and then
 * calls finishAll on the shared WallpaperApp instance.
 */
package com.fendetra.sunshine;

import android.view.View;

import com.fendetra.sunshine.helper.WallpaperApp;

/**
 * 点击确定的操作事件
 */
class GuideDoneClickListener implements View.OnClickListener {

    final SetWallpaperGuidence guide;

    GuideDoneClickListener(SetWallpaperGuidence guide) {
        this.guide = guide;
    }

    @Override
    public void onClick(View view) {
        guide.openWallpaperChooser();
        WallpaperApp.getInstance().finishAll();
    }
}
