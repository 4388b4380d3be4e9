/*
 * Lists this app's own wallpaper followed by every cached wallpaper whose package is installed,
 * and adds later installs to that list while the screen is open. onCreate builds the list,
 * attaches a HomeWallAdapter built from this activity, and registers a package receiver whose
 * listener calls onPackageAdded. That receiver is registered in onCreate and unregistered in
 * onDestroy, so the two must stay paired.
 */
package com.fendetra.sunshine;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.fendetra.sunshine.dao.WallpaperInfoBean;
import com.fendetra.sunshine.helper.DisplayUtil;
import com.fendetra.sunshine.helper.DownloadManager;
import com.fendetra.sunshine.helper.WallpaperApp;
import com.fendetra.sunshine.receiver.PackageReceiver;
import com.fendetra.xrfg20160722.R;

import java.util.ArrayList;
import java.util.List;

/**
 * My wallpapers: this app's own wallpaper and each cached wallpaper whose package is installed.
 */
public class HomeWallActivity extends Activity {
	/**
	 * Holds WallpaperInfoBean entries only, with this app's own entry always at index 0.
	 */
	List wallpapers = new ArrayList();
	private HomeWallAdapter adapter;
	private PackageReceiver packageReceiver;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_wall);
		WallpaperApp.getInstance().addActivity(this);
		// The metrics are static, so they are loaded only when no earlier screen has filled them.
		if (DisplayUtil.screenWidth == 0 || DisplayUtil.screenHeight == 0) {
			DisplayUtil.loadScreenMetrics(this);
		}
		// readWallpapers already drops the cached entry with this app's package, so the own entry
		// is not listed twice.
		wallpapers.add(MainActivity.ownWallpaper(this));
		List cached = MainActivity.readWallpapers(this);
		for (int i = 0; i < cached.size(); i++) {
			// Cached entries whose package is not installed are left out, and the cache order is
			// kept for the rest.
			if (DownloadManager.isInstalled(this, ((WallpaperInfoBean) cached.get(i)).getPackageName())) {
				wallpapers.add(cached.get(i));
			}
		}
		adapter = new HomeWallAdapter(this);
		((ListView) findViewById(R.id.home_list)).setAdapter(adapter);
		findViewById(R.id.home_back).setOnClickListener(new HomeWallBackListener(this));
		findViewById(R.id.home_back_icon).setOnClickListener(new HomeWallBackIconListener(this));
		packageReceiver = new PackageReceiver();
		packageReceiver.setListener(new HomeWallEventListener(this));
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// ACTION_PACKAGE_ADDED broadcasts carry a "package:" data URI, and a filter with no data
		// scheme would not match them.
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
	}

	/**
	 * A newly installed package joins the list when it is one of the cached wallpapers and not
	 * listed yet (an update is installed again).
	 */
	void onPackageAdded(String packageName) {
		// A package that is already listed, such as one that was reinstalled, leaves the list
		// unchanged.
		for (int i = 0; i < wallpapers.size(); i++) {
			if (packageName.equals(((WallpaperInfoBean) wallpapers.get(i)).getPackageName())) {
				return;
			}
		}
		// The cache is read from storage again on each broadcast, so a list cached after onCreate
		// is also searched.
		List cached = MainActivity.readWallpapers(this);
		for (int i = 0; i < cached.size(); i++) {
			if (packageName.equals(((WallpaperInfoBean) cached.get(i)).getPackageName())) {
				wallpapers.add(cached.get(i));
				adapter.notifyDataSetChanged();
				return;
			}
		}
	}

	protected void onDestroy() {
		unregisterReceiver(packageReceiver);
		super.onDestroy();
	}
}
