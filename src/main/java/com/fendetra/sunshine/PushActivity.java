/*
 * Shows a grid of downloadable wallpaper and aer entries, read from two internal JSON files, and
 * registers receivers for package changes and for the service's download action. onCreate parses
 * the files into pictureList, wallpaperList and aerList. initData then drops entries for this app,
 * for packages that already provide an installed live wallpaper, and for aer packages already
 * installed, and builds displayList for the PushAdapter. Rows are keyed as "wall_<id>" or
 * "aer_<id>", and those keys are how markStarred, setItemText, findItemByKey and downloadItem find
 * an entry or its row.
 */
package com.fendetra.sunshine;

import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lllfy.newad.core.AdConfig;
import com.fendetra.sunshine.adapter.PushAdapter;
import com.fendetra.sunshine.adapter.ViewHolder;
import com.fendetra.sunshine.app.ManageActivity;
import com.fendetra.sunshine.app.ManageService;
import com.fendetra.sunshine.dao.AerWallpaperBean;
import com.fendetra.sunshine.dao.WallpaperInfoBean;
import com.fendetra.sunshine.helper.DisplayUtil;
import com.fendetra.sunshine.helper.DownloadManager;
import com.fendetra.sunshine.helper.FileUtil;
import com.fendetra.sunshine.helper.InstallDialog;
import com.fendetra.sunshine.helper.PathUtils;
import com.fendetra.sunshine.helper.RandomUtil;
import com.fendetra.sunshine.helper.Settings;
import com.fendetra.sunshine.helper.StatsReporter;
import com.fendetra.sunshine.helper.WallpaperApp;
import com.fendetra.sunshine.receiver.PackageReceiver;
import com.fendetra.sunshine.receiver.ProgressReceiver;
import com.fendetra.xrfg20160722.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class PushActivity extends ManageActivity {
	public SharedPreferences preferences;

	private GridView gridView;
	/**
	 * Entries from the "picture" array of the acer file; this class only parses them and filters
	 * them by package, and never adds them to displayList.
	 */
	private ArrayList pictureList = new ArrayList();
	/**
	 * Entries from the wallpaper file that are not yet placed; removeDownloadedWallpapers moves
	 * some into displayList early and buildDisplayList places the rest.
	 */
	private ArrayList wallpaperList = new ArrayList();
	/**
	 * Aer entries not yet placed; addRandomAerItem takes one out, so buildDisplayList cannot place
	 * it a second time.
	 */
	private ArrayList aerList = new ArrayList();
	/**
	 * Mixed list of WallpaperInfoBean and AerWallpaperBean that the adapter shows, in the order
	 * initData built it.
	 */
	private List displayList = new ArrayList();
	private PushAdapter adapter;
	private LinearLayout backLayout;
	private ImageView backIcon;
	private LinearLayout homeWallLayout;
	private ImageView homeWallIcon;
	private PackageManager packageManager;
	private ProgressReceiver manageServiceReceiver;
	private PackageReceiver packageReceiver;
	/**
	 * Read from the "userid" preference, "0" when missing, and sent with every stats event.
	 */
	public String userId;

	private void setGridAdapter(PushAdapter adapter) {
		gridView.setAdapter(adapter);
	}

	/**
	 * Only rows the grid currently holds as child views are checked, so a row that is off screen
	 * is not changed here; a null key matches nothing.
	 */
	final void setItemText(String packName, String actionText) {
		int count = gridView.getChildCount();
		for (int i = 0; i < count; i++) {
			ViewHolder holder = (ViewHolder) gridView.getChildAt(i).getTag();
			if (packName != null && packName.equals(holder.cacheKey)) {
				holder.actionText.setText(actionText);
			}
		}
	}

	private void registerReceivers() {
		try {
			IntentFilter packageFilter = new IntentFilter();
			packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			// Package broadcasts carry a package: URI, so without this data scheme the filter
			// would not match them.
			packageFilter.addDataScheme("package");
			registerReceiver(packageReceiver, packageFilter);

			IntentFilter serviceFilter = new IntentFilter();
			serviceFilter.addAction(ManageService.downloadAction);
			registerReceiver(manageServiceReceiver, serviceFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both parses only append to the lists, and they must run before initData, which filters and
	 * arranges what they produced.
	 */
	private void loadWallpaperData() {
		String aerContent = FileUtil.readInternalFile(this, "acer");
		parseAerJson(aerContent);
		String wallpaperContent = FileUtil.readInternalFile(this, "wallpaper");
		parseWallpaperJson(wallpaperContent);
	}

	/**
	 * Does nothing for a key with no entry in displayList; otherwise the folder depends on the
	 * item type, e.g. a wallpaper whose apk URL ends in "x.apk" gives ".../download/wallpaper" and
	 * "x.apk".
	 */
	final void downloadItem(String cacheKey) {
		Object obj = findItemByKey(cacheKey);
		if (obj != null) {
			if (obj instanceof WallpaperInfoBean) {
				WallpaperInfoBean wallpaperInfo = (WallpaperInfoBean) obj;
				DownloadManager.install(this, Environment.getExternalStorageDirectory() + "/livewallpaper365/download/wallpaper", PathUtils.fileNameOf(wallpaperInfo.getApkUrl()));
			} else {
				AerWallpaperBean aerWallpaper = (AerWallpaperBean) obj;
				DownloadManager.install(this, Environment.getExternalStorageDirectory() + "/livewallpaper365/download/aer", PathUtils.fileNameOf(aerWallpaper.getApkUrl()));
			}
		}
	}

	/**
	 * Order matters: the random aer item is added first, so it is displayList index 0.
	 */
	private void initData() {
		// Drops any catalog entry for this app's own package.
		removeByPackageName(getPackageName());
		removeUnavailableAerItems();
		addRandomAerItem();
		// Drops catalog entries whose package already provides an installed live wallpaper
		// service.
		loadWallpaperServices();

		// Downloaded APKs are only looked for while external storage is mounted; otherwise those
		// wallpapers stay in wallpaperList and buildDisplayList places them with the rest.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			removeDownloadedWallpapers();
		}

		buildDisplayList();
	}

	/**
	 * Both arrays are fetched before anything is added, so a missing "aer" or "picture" key adds
	 * nothing; a missing field in one element stops parsing there and keeps the earlier elements;
	 * any exception, including from null or malformed text, is only printed.
	 */
	private void parseAerJson(String json) {
		try {
			JSONArray aerArray = new JSONObject(json).getJSONArray("aer");
			JSONArray pictureArray = new JSONObject(json).getJSONArray("picture");

			for (int i = 0; i < pictureArray.length(); i++) {
				JSONObject obj = pictureArray.getJSONObject(i);
				WallpaperInfoBean wallpaperInfo = new WallpaperInfoBean(obj.getString("id"), obj.getString("name"), obj.getString("image"), obj.getString("apk"), obj.getString("packname"), obj.getString("version"), obj.getString("versioncode"));
				pictureList.add(wallpaperInfo);
			}

			for (int i = 0; i < aerArray.length(); i++) {
				JSONObject obj = aerArray.getJSONObject(i);
				AerWallpaperBean aerInfo = new AerWallpaperBean(obj.getString("id"), obj.getString("name"), obj.getString("type"), obj.getString("url"), obj.getString("packname"), obj.getString("image"));
				aerList.add(aerInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves each wallpaper whose APK file already exists in the download folder into displayList
	 * ahead of the rest; i-- makes the next pass look at the element that shifted into slot i,
	 * e.g. removing index 2 of five moves the old index 3 down to 2.
	 */
	private void removeDownloadedWallpapers() {
		for (int i = 0; i < wallpaperList.size(); i++) {
			String path = Environment.getExternalStorageDirectory().getPath() + "/livewallpaper365/download/wallpaper" + File.separator + PathUtils.fileNameOf(((WallpaperInfoBean) wallpaperList.get(i)).getApkUrl());
			if (FileUtil.fileExists(path)) {
				Object item = wallpaperList.remove(i);
				displayList.add(item);
				i--;
			}
		}
	}

	/**
	 * Expects a top-level JSON array; on any exception the entries parsed so far stay in
	 * wallpaperList and the rest are lost.
	 */
	private void parseWallpaperJson(String json) {
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);

				WallpaperInfoBean wallPaper = new WallpaperInfoBean(obj.getString("id"), obj.getString("name"), obj.getString("image"), obj.getString("apk"), obj.getString("packname"), obj.getString("version"), obj.getString("versioncode"));
				wallpaperList.add(wallPaper);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example with ads on and displayList holding only the random aer item: wallpapers are added
	 * until the size is 6, then aerList[0] goes in at index 6 and the next wallpaper at 7, and the
	 * next aer item when the size reaches 12. aerIndex still grows after aerList runs out, so no
	 * aer item is ever repeated, and every aer item placed sends a type-0 stats event.
	 */
	private void buildDisplayList() {
		int aerIndex = 0;
		for (int i = 0; i < wallpaperList.size(); i++) {
			// While ads are enabled, an aer item is placed whenever the list size is a multiple of six
			if (AdConfig.isAdEnabled(this) && displayList.size() % 6 == 0) {
				if (aerIndex < aerList.size()) {
					displayList.add(aerList.get(aerIndex));
					StatsReporter.getInstance().enqueue(aerList.get(aerIndex), 0, "aer_" + ((AerWallpaperBean) aerList.get(aerIndex)).getId(), userId);
					aerIndex++;
				} else {
					aerIndex++;
				}
			}
			displayList.add(wallpaperList.get(i));
		}
	}

	/**
	 * Queries every installed WallpaperService; a service whose wallpaper metadata fails to parse
	 * is logged and skipped, and for each other package except this app the matching catalog
	 * entries are removed.
	 */
	private void loadWallpaperServices() {
		List services = packageManager.queryIntentServices(new Intent("android.service.wallpaper.WallpaperService"), PackageManager.GET_META_DATA);
		for (int i = 0; i < services.size(); i++) {
			ResolveInfo ri = (ResolveInfo) services.get(i);
			ServiceInfo si = ri.serviceInfo;
			WallpaperInfo info;
			try {
				info = new WallpaperInfo(this, ri);
			} catch (XmlPullParserException e) {
				Log.e("PushActivity", "Skipping wallpaper " + si, e);
				continue;
			} catch (IOException e) {
				Log.e("PushActivity", "Skipping wallpaper " + si, e);
				continue;
			}
			if (!info.getPackageName().equals(getPackageName())) {
				removeByPackageName(info.getPackageName());
			}
		}
	}

	/**
	 * preferences is set here and must exist before markStarred reads "inslook"; screen metrics
	 * are static and only loaded while either is still zero.
	 */
	private void initViews() {
		Settings.initFolders(getPackageName());
		if (DisplayUtil.screenWidth == 0 || DisplayUtil.screenHeight == 0) {
			DisplayUtil.loadScreenMetrics(this);
		}
		preferences = getSharedPreferences("setinfo", MODE_PRIVATE);
		gridView = (GridView) findViewById(R.id.pushPage);
		backLayout = (LinearLayout) findViewById(R.id.push_back);
		backLayout.setOnClickListener(new PushFinishClickListener(this));
		backIcon = (ImageView) findViewById(R.id.push_back_icon);
		backIcon.setOnClickListener(new PushCloseClickListener(this));
		homeWallLayout = (LinearLayout) findViewById(R.id.home_wall_lay);
		homeWallLayout.setOnClickListener(new PushOpenHomeClickListener(this));
		homeWallIcon = (ImageView) findViewById(R.id.home_wall_icon);
		homeWallIcon.setOnClickListener(new PushHomeClickListener(this));
	}

	/**
	 * Removes the chosen entry from aerList and sends a type-0 stats event keyed "aer_<id>"; with
	 * ads off or no aer entries, nothing is added.
	 */
	public void addRandomAerItem() {
		if (AdConfig.isAdEnabled(this) && aerList.size() > 0) {
			int index = RandomUtil.randomInt(aerList.size());
			AerWallpaperBean aer = (AerWallpaperBean) aerList.get(index);
			displayList.add(aerList.remove(index));
			StatsReporter.getInstance().enqueue(aer, 0, ("aer_" + aer.getId()), userId);
		}
	}

	/**
	 * Acts only on the first displayList entry with this package name: it sends a type-1 stats
	 * event, sets that row's text to the star string, and for wallpaper entries also shows the
	 * install dialog unless "inslook" is false (default true).
	 */
	public void markStarred(String packageName) {
		for (int i = 0; i < displayList.size(); i++) {
			Object obj = displayList.get(i);
			if (obj instanceof WallpaperInfoBean && ((WallpaperInfoBean) obj).getPackageName().equals(packageName)) {
				StatsReporter.getInstance().enqueue(obj, 1, ("wall_" + ((WallpaperInfoBean) obj).getId()), userId);
				setItemText("wall_" + ((WallpaperInfoBean) obj).getId(), getString(R.string.star));
				if (preferences.getBoolean("inslook", true)) {
					InstallDialog.showInstallDialog(this);
				}
				break;
			} else if (obj instanceof AerWallpaperBean && ((AerWallpaperBean) obj).getPackageName().equals(packageName)) {
				StatsReporter.getInstance().enqueue(obj, 1, ("aer_" + ((AerWallpaperBean) obj).getId()), userId);
				setItemText("aer_" + ((AerWallpaperBean) obj).getId(), getString(R.string.star));
				break;
			}
		}
	}

	// Keys have the form "wall_<id>" or "aer_<id>"
	public Object findItemByKey(String cacheKey) {
		// The id is the text after the first underscore: "wall_15" gives "15", and only a
		// WallpaperInfoBean with id "15" can match, since an aer entry with the same id fails the
		// "aer_" check; null when nothing matches.
		String id = cacheKey.substring(cacheKey.indexOf("_") + 1);
		for (int i = 0; i < displayList.size(); i++) {
			if (displayList.get(i) instanceof WallpaperInfoBean) {
				WallpaperInfoBean wallpaperInfo = (WallpaperInfoBean) displayList.get(i);
				if (wallpaperInfo.getId().equals(id) && cacheKey.contains("wall_")) {
					return wallpaperInfo;
				}
			} else if (displayList.get(i) instanceof AerWallpaperBean) {
				AerWallpaperBean aerInfo = (AerWallpaperBean) displayList.get(i);
				if (aerInfo.getId().equals(id) && cacheKey.contains("aer_")) {
					return aerInfo;
				}
			}
		}
		return null;
	}

	/**
	 * Drops every aer entry whose package is already installed; i-- re-reads the slot that the
	 * next entry shifted into.
	 */
	public void removeUnavailableAerItems() {
		for (int i = 0; i < aerList.size(); i++) {
			String packName = ((AerWallpaperBean) aerList.get(i)).getPackageName();
			if (DownloadManager.isInstalled(this, packName)) {
				aerList.remove(i);
				i--;
			}
		}
	}

	/**
	 * Wallpaper package names are trimmed before comparing and picture package names are not, so
	 * only the wallpaper file tolerates surrounding spaces.
	 */
	public void removeByPackageName(String packageName) {
		for (int i = 0; i < pictureList.size(); i++) {
			if (packageName.equals(((WallpaperInfoBean) pictureList.get(i)).getPackageName())) {
				pictureList.remove(i);
			}
		}
		for (int i = 0; i < wallpaperList.size(); i++) {
			if (packageName.equals(((WallpaperInfoBean) wallpaperList.get(i)).getPackageName().trim())) {
				wallpaperList.remove(i);
			}
		}
	}

	/**
	 * userId is read before initData, whose aer placement sends it with stats events, and
	 * packageManager must be set before initData queries wallpaper services; the receivers'
	 * listeners are attached only after the grid is set up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push);
		WallpaperApp.getInstance().addActivity(this);
		manageServiceReceiver = new ProgressReceiver();
		packageReceiver = new PackageReceiver();
		registerReceivers();
		packageManager = getPackageManager();
		initViews();
		userId = getSharedPreferences("setinfo", MODE_PRIVATE).getString("userid", "0");
		loadWallpaperData();
		initData();
		adapter = new PushAdapter(this, displayList);
		setGridAdapter(adapter);
		// Over-scroll modes exist from API level 9; Build.VERSION.SDK is a string, hence the
		// parse.
		if (Integer.valueOf(Build.VERSION.SDK) > 8) {
			gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		manageServiceReceiver.setListener(new PushInstallListener(this));
		packageReceiver.setListener(new PushMessageCallback(this));
	}

	/**
	 * Unregisters both receivers that onCreate registered.
	 */
	protected void onDestroy() {
		if (manageServiceReceiver != null) {
			unregisterReceiver(manageServiceReceiver);
		}
		if (packageReceiver != null) {
			unregisterReceiver(packageReceiver);
		}
		super.onDestroy();
	}

}
