/*
 * Handles the preview's apply button by opening the wallpaper settings through WallpaperLauncher,
 * with the preview activity as the context.
 */
package com.fendetra.sunshine;

import android.view.View;

import com.fendetra.sunshine.helper.WallpaperLauncher;

/**
 * 壁纸设置事件
 */
class PreviewApplyClickListener implements View.OnClickListener {
    final WallPreview preview;
    
    PreviewApplyClickListener(WallPreview preview) {
        this.preview = preview;
    }
    
    @Override
    public void onClick(View view) {
        WallpaperLauncher.openWallpaperSettings(preview);
    }
}
