/*
 * Opens another wallpaper screen when the home list's KeyValue entry is tapped, choosing
 * PushActivity or HomeWallActivity by network type.
 */
package com.fendetra.sunshine.adapter;

import android.view.View;

import com.fendetra.sunshine.HomeWallActivity;
import com.fendetra.sunshine.PushActivity;
import com.fendetra.sunshine.helper.WallpaperLauncher;
import com.fendetra.sunshine.net.NetUtil;

/**
 * 按网络状态跳转壁纸页监听
 *
 */
class SwitchActivityClickListener implements View.OnClickListener {

    final WallpaperAdapter adapter;

    SwitchActivityClickListener(WallpaperAdapter adapter) {
        super();
        this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// Any non-zero network type opens PushActivity; zero opens HomeWallActivity.
		if (NetUtil.getNetworkType(adapter.activity) != 0) {
            WallpaperLauncher.startActivityOf(adapter.activity, PushActivity.class);
		} else {
            WallpaperLauncher.startActivityOf(adapter.activity, HomeWallActivity.class);
		}
	}

}
