/*
 * Handles the guide's reset button: it stores 0 under the "setinfo" key in the "setinfo"
 * preferences file, then opens the wallpaper chooser and calls finishAll on the shared
 * WallpaperApp instance.
 */
package com.fendetra.sunshine;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.fendetra.sunshine.helper.WallpaperApp;

/**
 * 重新设置壁纸
 */
class GuideResetClickListener implements View.OnClickListener {
    final SetWallpaperGuidence guide;

    GuideResetClickListener(SetWallpaperGuidence guide) {
        this.guide = guide;
    }

    @Override
    public void onClick(View view) {
        guide.preferences = guide.getSharedPreferences("setinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = guide.preferences.edit();
        editor.putInt("setinfo", 0);
        // commit writes synchronously, so the 0 is stored before the chooser opens and the
        // activities are finished.
        editor.commit();
        guide.openWallpaperChooser();
        WallpaperApp.getInstance().finishAll();
    }
}
