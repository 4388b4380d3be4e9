/*
 * Handles a tap on the action button of an Aer wallpaper row in WallpaperAdapter, using the path,
 * holder and bean captured at bind time. onClick checks the APK at that path. A valid APK with a
 * star label is launched and every activity is then finished. A valid APK with another label is
 * installed from download/aer. Without a valid APK, the item goes to manageService as a download.
 */
package com.fendetra.sunshine.adapter;

import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import com.fendetra.sunshine.dao.AerWallpaperBean;
import com.fendetra.sunshine.helper.DownloadManager;
import com.fendetra.sunshine.helper.FileUtil;
import com.fendetra.sunshine.helper.PathUtils;
import com.fendetra.sunshine.helper.ToastUtil;
import com.fendetra.sunshine.helper.WallpaperApp;
import com.fendetra.xrfg20160722.R;

/**
 * Aer壁纸设置监听
 *
 */
class AerSettingClickListener implements View.OnClickListener {

    final WallpaperAdapter adapter;
	private final String path;
	private final ViewHolder holder;
	private final AerWallpaperBean bean;

	AerSettingClickListener(WallpaperAdapter adapter, String path, ViewHolder holder,
			AerWallpaperBean bean) {
		super();
        this.adapter = adapter;
		this.path = path;
		this.holder = holder;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
		if (FileUtil.isApkValid(adapter.activity.getPackageManager(), path)) {
			// The label was set by getView from the same file and install state, so it stands in
			// for a fresh install check.
			if (holder.actionText.getText().toString().equals(adapter.activity.getString(R.string.star))) {
				DownloadManager.launch(adapter.activity, bean.getPackageName());
				// Runs only after launch is requested, so the app's activities close once the
				// wallpaper package has been started.
				WallpaperApp.getInstance().finishAll();
			} else {
				DownloadManager.install(adapter.activity, Environment.getExternalStorageDirectory().getPath()
						+ "/livewallpaper365/download/aer", PathUtils.fileNameOf(bean.getApkUrl()));
			}
		} else {
			try {
				// The key "aer_" plus the id matches the row's cacheKey. Aer items carry no
				// version or size, so null is passed for both.
				adapter.activity.manageService.addDownload("aer_"+bean.getId(), bean.getTitle(), bean.getThumbUrl(), bean.getApkUrl(),
						bean.getPackageName(), null, null, bean.getResourceUrl(), -1);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.makeToast(adapter.activity, adapter.activity.getString(R.string.faile_load), 1000, Color.BLACK).show();
			}
		}
	}

}
