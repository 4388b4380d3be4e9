/*
 * Builds the main list as this app's own wallpaper, a "more" tile, the cached wallpapers and, when
 * ads are enabled, the cached aer items, and shows it through WallpaperAdapter. Rows are keyed
 * "wall_<id>" or "aer_<id>". The progress and package receivers call back into setItemText,
 * downloadItem and markStarred, and these find their rows by those keys. ownWallpaper and
 * readWallpapers are static so that HomeWallActivity can build its list the same way. On the first
 * window focus, a status check is posted on the handler, and onDestroy removes it and unregisters
 * both receivers.
 */
package com.fendetra.sunshine;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.lllfy.newad.core.AdConfig;
import com.fendetra.sunshine.adapter.ViewHolder;
import com.fendetra.sunshine.adapter.WallpaperAdapter;
import com.fendetra.sunshine.app.ManageActivity;
import com.fendetra.sunshine.dao.AerWallpaperBean;
import com.fendetra.sunshine.dao.KeyValue;
import com.fendetra.sunshine.dao.WallpaperInfoBean;
import com.fendetra.sunshine.helper.DisplayUtil;
import com.fendetra.sunshine.helper.DownloadManager;
import com.fendetra.sunshine.helper.FileUtil;
import com.fendetra.sunshine.helper.InstallDialog;
import com.fendetra.sunshine.helper.PathUtils;
import com.fendetra.sunshine.helper.Settings;
import com.fendetra.sunshine.helper.StatsReporter;
import com.fendetra.sunshine.helper.UpdateChecker;
import com.fendetra.sunshine.helper.WallpaperApp;
import com.fendetra.sunshine.receiver.PackageReceiver;
import com.fendetra.sunshine.receiver.ProgressReceiver;
import com.fendetra.xrfg20160722.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Main screen: this app's own wallpaper, a tile to more wallpapers, then the cached wallpapers and
 * aer items, each row following its download through ManageService's broadcasts.
 */
public class MainActivity extends ManageActivity {
	/**
	 * This view is shown through showMainContent.
	 */
	View noticeLayout;
	MainHandler handler;
	Runnable statusCheckRunnable;
	private ListView listView;
	private WallpaperAdapter adapter;
	/**
	 * Holds a mix of WallpaperInfoBean, KeyValue and AerWallpaperBean. Position 0 is the own
	 * entry, 1 is the tile, and the first cached wallpaper is at 2.
	 */
	private List items = new ArrayList();
	private SharedPreferences preferences;
	private ProgressReceiver progressReceiver;
	private PackageReceiver packageReceiver;

	static WallpaperInfoBean ownWallpaper(Context context) {
		// Only the name and package are set, so this entry has no id, image, package URL or
		// version.
		return new WallpaperInfoBean(null, context.getString(R.string.app_name), null, null, context.getPackageName(), null, null);
	}

	/**
	 * The cached "wallpaper" list; bad or missing content gives the entries read so far.
	 */
	static List readWallpapers(Context context) {
		// A new list is built on every call, so callers may add to it freely.
		List list = new ArrayList();
		try {
			// The file must hold a JSON array. If, for example, the third object lacks "version",
			// getString throws and the first two entries are returned.
			JSONArray array = new JSONArray(FileUtil.readInternalFile(context, "wallpaper"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				// Both screens list this app's own entry themselves.
				if (context.getPackageName().equals(obj.getString("packname").trim())) {
					continue;
				}
				list.add(new WallpaperInfoBean(obj.getString("id"), obj.getString("name"), obj.getString("image"), obj.getString("apk"), obj.getString("packname"), obj.getString("version"), obj.getString("versioncode")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private void loadItems() {
		items.add(ownWallpaper(this));
		items.add(new KeyValue(R.drawable.plus_page_click, getString(R.string.app_name)));
		// The cached wallpapers follow the own entry and the tile, which fixes the positions the
		// adapter and tests rely on.
		items.addAll(readWallpapers(this));
		if (AdConfig.isAdEnabled(this)) {
			try {
				// The "acer" file is a JSON object whose "aer" array holds the items, and a
				// missing or bad file adds none of them.
				JSONArray array = new JSONObject(FileUtil.readInternalFile(this, "acer")).getJSONArray("aer");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					items.add(new AerWallpaperBean(obj.getString("id"), obj.getString("name"), obj.getString("type"), obj.getString("url"), obj.getString("packname"), obj.getString("image")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final void showMainContent() {
		noticeLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Only rows attached to the list are updated; the others get their text when rebound.
	 */
	final void setItemText(String cacheKey, String text) {
		// Only the attached child views are searched. Their tags are the adapter's ViewHolders,
		// whose cacheKey ties each view to a row.
		for (int i = 0; i < listView.getChildCount(); i++) {
			ViewHolder holder = (ViewHolder) listView.getChildAt(i).getTag();
			// A null key matches no row.
			if (cacheKey != null && cacheKey.equals(holder.cacheKey)) {
				holder.actionText.setText(text);
			}
		}
	}

	private Object findItem(String cacheKey) {
		for (int i = 0; i < items.size(); i++) {
			Object item = items.get(i);
			// && binds tighter than ||, so each type is compared only with its own key form. For
			// example, "aer_201" matches the AerWallpaperBean with id "201" and no wallpaper.
			// KeyValue tiles never match.
			if (item instanceof WallpaperInfoBean && cacheKey.equals("wall_" + ((WallpaperInfoBean) item).getId())
					|| item instanceof AerWallpaperBean && cacheKey.equals("aer_" + ((AerWallpaperBean) item).getId())) {
				return item;
			}
		}
		// With no match, downloadItem starts nothing.
		return null;
	}

	/**
	 * Hands the downloaded package of the row to the installer.
	 */
	final void downloadItem(String cacheKey) {
		Object item = findItem(cacheKey);
		// Wallpapers are installed from download/wallpaper and aer items from download/aer. The
		// file name is taken from the item's package URL, so .../ocean.apk opens
		// download/wallpaper/ocean.apk.
		String dir = Environment.getExternalStorageDirectory() + "/livewallpaper365/download/";
		if (item instanceof WallpaperInfoBean) {
			DownloadManager.install(this, dir + "wallpaper", PathUtils.fileNameOf(((WallpaperInfoBean) item).getApkUrl()));
		} else if (item instanceof AerWallpaperBean) {
			DownloadManager.install(this, dir + "aer", PathUtils.fileNameOf(((AerWallpaperBean) item).getApkUrl()));
		}
	}

	/**
	 * Marks the first row of the installed package as open; a wallpaper also offers the install
	 * dialog unless "inslook" is false.
	 */
	public void markStarred(String packageName) {
		// Stats go out under user "0" when no id has been stored.
		String userId = preferences.getString("userid", "0");
		// Each branch breaks, so only the first row with the package is marked.
		for (int i = 0; i < items.size(); i++) {
			Object item = items.get(i);
			if (item instanceof WallpaperInfoBean && packageName.equals(((WallpaperInfoBean) item).getPackageName())) {
				// The report is queued under the same cache key the row uses.
				StatsReporter.getInstance().enqueue(item, 1, "wall_" + ((WallpaperInfoBean) item).getId(), userId);
				setItemText("wall_" + ((WallpaperInfoBean) item).getId(), getString(R.string.star));
				// "inslook" defaults to true, so the dialog shows unless it was turned off.
				if (preferences.getBoolean("inslook", true)) {
					InstallDialog.showInstallDialog(this);
				}
				break;
			} else if (item instanceof AerWallpaperBean && packageName.equals(((AerWallpaperBean) item).getPackageName())) {
				StatsReporter.getInstance().enqueue(item, 1, "aer_" + ((AerWallpaperBean) item).getId(), userId);
				setItemText("aer_" + ((AerWallpaperBean) item).getId(), getString(R.string.star));
				break;
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		WallpaperApp.getInstance().addActivity(this);
		// Folders and metrics are set up before loadItems and the adapter need them.
		Settings.initFolders(getPackageName());
		if (DisplayUtil.screenWidth == 0 || DisplayUtil.screenHeight == 0) {
			DisplayUtil.loadScreenMetrics(this);
		}
		preferences = getSharedPreferences("setinfo", MODE_PRIVATE);
		// ManageService reports its download stats under this user id.
		Settings.userId = preferences.getString("userid", "0");
		noticeLayout = findViewById(R.id.main_notice);
		noticeLayout.setOnClickListener(new MainDismissClickListener(this));
		findViewById(R.id.main_notice_close).setOnClickListener(new MainCloseClickListener(this));
		// The items are loaded before the adapter is created, so the first layout already has
		// every row.
		loadItems();
		listView = (ListView) findViewById(R.id.main_list);
		adapter = new WallpaperAdapter(this, items);
		listView.setAdapter(adapter);

		progressReceiver = new ProgressReceiver();
		progressReceiver.setListener(new MainInstallListener(this));
		// The service sets downloadAction only once it has started, which may be after this.
		registerReceiver(progressReceiver, new IntentFilter(getPackageName() + ".DOWNLOAD"));
		packageReceiver = new PackageReceiver();
		packageReceiver.setListener(new MainMessageCallback(this));
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// Both installs and removals reach the package listener.
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addDataScheme("package");
		registerReceiver(packageReceiver, packageFilter);

		// The handler is created here because onWindowFocusChanged posts to it.
		handler = new MainHandler(this);
		new UpdateChecker(this).checkUpdate();
	}

	/**
	 * The first focus comes once the list is on screen: rebinding its rows records their size,
	 * which the status check waits for before it shows the notice.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// statusCheckRunnable is set on the first focus, so later focus changes post nothing.
		if (hasFocus && statusCheckRunnable == null) {
			adapter.notifyDataSetChanged();
			statusCheckRunnable = new MainStatusCheckRunnable(this);
			handler.post(statusCheckRunnable);
		}
	}

	protected void onDestroy() {
		// Removing the pending check first keeps it from running on a destroyed activity.
		handler.removeCallbacks(statusCheckRunnable);
		unregisterReceiver(progressReceiver);
		unregisterReceiver(packageReceiver);
		super.onDestroy();
	}
}
