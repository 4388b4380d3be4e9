/*
 * Handles a tap on the thumbnail of a regular wallpaper row on the push page. onClick uses the APK
 * path PushAdapter built under download/wallpaper. A valid APK is launched when the row's label
 * reads star, and installed otherwise. A missing or invalid APK is queued as a download with the
 * bean's version and file size.
 */
package com.fendetra.sunshine.adapter;

import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import com.fendetra.sunshine.dao.WallpaperInfoBean;
import com.fendetra.sunshine.helper.DownloadManager;
import com.fendetra.sunshine.helper.FileUtil;
import com.fendetra.sunshine.helper.PathUtils;
import com.fendetra.sunshine.helper.ToastUtil;
import com.fendetra.sunshine.helper.WallpaperApp;
import com.fendetra.xrfg20160722.R;

/**
 * 推送页壁纸条目监听
 *
 */
class PushWallpaperIconClickListener implements View.OnClickListener {

    /**
     * Used for the PushActivity's PackageManager, manageService and string resources.
     */
    final PushAdapter adapter;
    private final String path;
    private final ViewHolder holder;
    private final WallpaperInfoBean bean;

	PushWallpaperIconClickListener(PushAdapter adapter, String path, ViewHolder holder,
			WallpaperInfoBean bean) {
		super();
		this.adapter = adapter;
		this.path = path;
		this.holder = holder;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
		if (FileUtil.isApkValid(adapter.activity.getPackageManager(), path)) {
			// getView writes star only after finding the package installed, so this comparison is
			// the launch-versus-install decision.
			if (holder.actionText.getText().toString().equals(adapter.activity.getString(R.string.star))) {
				DownloadManager.launch(adapter.activity, bean.getPackageName());
				// Runs only after a launch request; the install and download branches leave the
				// activities open.
				WallpaperApp.getInstance().finishAll();
			} else {
				DownloadManager.install(adapter.activity, Environment.getExternalStorageDirectory().getPath()
						+ "/livewallpaper365/download/wallpaper", PathUtils.fileNameOf(bean.getApkUrl()));
			}
		} else {
			try {
				// The key "wall_" plus the id matches the row's cacheKey. Regular wallpapers pass
				// version and file size, and null for the resource URL.
				adapter.activity.manageService.addDownload("wall_"+bean.getId(), bean.getTitle(), bean.getThumbUrl(), bean.getApkUrl(),
						bean.getPackageName(), bean.getVersion(), bean.getFileSize(), null, -1);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.makeToast(adapter.activity, adapter.activity.getString(R.string.faile_load), 1000, Color.BLACK).show();
			}
		}
	}

}
