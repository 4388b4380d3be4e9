/*
 * Checks the screen that lists this app's wallpaper and the installed ones. Each test writes a
 * cached wallpaper list with network off, then opens HomeWallActivity directly or through
 * PushActivity and MainActivity. Packages are registered with the shadow package manager, and a
 * broadcast is sent only when a test asks for one. Clicks idle the main looper before the next
 * started activity is read, so handlers that post their work have run by then.
 */
package com.fendetra.sunshine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendetra.sunshine.helper.FileUtil;
import com.fendetra.xrfg20160722.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class HomeWallTest {
	/**
	 * These two package names are in the cached list, as the row names "Ocean Waves" and "Autumn
	 * Leaves" show. The other names used below are not in the list.
	 */
	static final String OCEAN = "com.sample.wallpaper.ocean", AUTUMN = "com.sample.wallpaper.autumn";

	@Before
	public void cacheWallpaperList() throws Exception {
		// Turns network off, so each screen here reads the list written below instead of fetching
		// one.
		AppHost.device(false);
		// The served list holds this app too; the screen lists its own entry once.
		String served = new String(Files.readAllBytes(Paths.get("stubs/server/wallpaper.json")), "UTF-8");
		// Splices an entry for this app's own package in before the last ']'. This needs the
		// served file to be one JSON array that ends with that bracket. For example, "[{...}]"
		// becomes "[{...},{\"id\":\"104\",...}]".
		served = served.substring(0, served.lastIndexOf(']')) + ",{\"id\":\"104\",\"name\":\"Sunshine\",\"image\":\"\",\"apk\":\"\",\"packname\":\""
				+ AppHost.app().getPackageName() + "\",\"version\":\"1\",\"versioncode\":\"1\"}]";
		// Uses the same internal file name, "wallpaper", that StartTest reads the fetched list
		// back from.
		FileUtil.writeInternalFile(AppHost.app(), served, "wallpaper");
	}

	/** Installs the package as the device does; the broadcast only when asked. */
	static void install(String name, boolean broadcast) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		// Registering the package is enough for screens that query the package manager when they
		// open.
		shadowOf(AppHost.app().getPackageManager()).installPackage(info);
		if (broadcast) {
			AppHost.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + name)));
			// Runs the receivers of the broadcast before install returns, so the asserts that
			// follow see their effect.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static Activity home() {
		return AppHost.startActivity(new Intent(AppHost.app(), HomeWallActivity.class));
	}

	static View row(Activity home, int i) {
		// getChildAt counts the child views that are laid out, so index i matches adapter position
		// i only while the list is at its top.
		return ((ListView) home.findViewById(R.id.home_list)).getChildAt(i);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static Intent click(Activity a, View row, int id) {
		// The click may post work, so the looper is idled before the started activity is read.
		row.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// This removes the intent from the shadow's queue and gives null if nothing was started.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void listsOwnWallpaperAndInstalledCachedOnes() throws Exception {
		install(OCEAN, false);
		Activity home = home();

		ListView list = home.findViewById(R.id.home_list);
		// There are two rows: the app's own, and OCEAN. AUTUMN is cached but not installed, and
		// the extra own entry spliced in by the setup does not add a third row.
		assertEquals(2, list.getAdapter().getCount());
		View own = row(home, 0), ocean = row(home, 1);
		assertEquals(home.getString(R.string.app_name), text(own, R.id.home_wallpaper_describe));
		assertEquals(home.getString(R.string.install), text(own, R.id.home_wallpaper_setting));
		assertEquals(R.drawable.thumbnail, shadowOf(own.findViewById(R.id.home_wallpaper_icon).getBackground()).getCreatedFromResId());
		assertEquals("Ocean Waves", text(ocean, R.id.home_wallpaper_describe));
		View icon = ocean.findViewById(R.id.home_wallpaper_icon);
		// The Ocean thumbnail arrives after the row is shown. This waits up to 10000 ms for a
		// bitmap 120 pixels wide as the icon background.
		AppHost.idleUntil(() -> {
			Drawable bg = icon.getBackground();
			return bg instanceof BitmapDrawable && ((BitmapDrawable) bg).getBitmap().getWidth() == 120;
		}, 10000);
	}

	@Test
	public void reachedFromGridHomeRowAndIconAndMainTileWithoutNetwork() throws Exception {
		Activity push = AppHost.startActivity(new Intent(AppHost.app(), PushActivity.class));
		// Both the row and the icon on PushActivity must start HomeWallActivity.
		for (int id : new int[] { R.id.home_wall_lay, R.id.home_wall_icon }) {
			push.findViewById(id).performClick();
			assertEquals(HomeWallActivity.class.getName(), shadowOf(push).getNextStartedActivity().getComponent().getClassName());
		}
		Activity main = AppHost.startActivity(new Intent(AppHost.app(), MainActivity.class));
		// Child 1 of the main list is the wallpaper tile. The setup's network-off state shows the
		// screen opens without a fetch.
		View tile = ((ListView) main.findViewById(R.id.main_list)).getChildAt(1);
		Intent next = click(main, tile, R.id.wallpaper_icon);
		assertEquals(HomeWallActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void ownRowPreviewsAndOpensGuideThenChooserOnceSetinfoIsZero() throws Exception {
		Activity home = home();
		View own = row(home, 0);
		assertEquals(WallPreview.class.getName(), click(home, own, R.id.home_wallpaper_icon).getComponent().getClassName());
		// While setinfo is unset, the set button goes to the guide and the list screen stays open.
		assertEquals(SetWallpaperGuidence.class.getName(), click(home, own, R.id.home_wallpaper_setting).getComponent().getClassName());
		assertFalse(home.isFinishing());

		// Writes the value the guide's "don't show again" stores. After that the same button goes
		// straight to the chooser and closes this screen.
		home.getSharedPreferences("setinfo", 0).edit().putInt("setinfo", 0).commit();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, click(home, own, R.id.home_wallpaper_setting).getAction());
		assertTrue(home.isFinishing());
	}

	@Test
	public void installedRowSendsInvoksetAndItsButtonOpensChooserClosingScreens() throws Exception {
		install(OCEAN, false);
		Activity home = home();
		View ocean = row(home, 1);
		// The icon of an installed row starts an activity with the action formed from the package
		// name plus ".invokset".
		assertEquals(OCEAN + ".invokset", click(home, ocean, R.id.home_wallpaper_icon).getAction());
		assertFalse(home.isFinishing());
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, click(home, ocean, R.id.home_wallpaper_setting).getAction());
		assertTrue(home.isFinishing());
	}

	@Test
	public void installWhileOpenAddsCachedWallpaperOnly() throws Exception {
		Activity home = home();
		ListView list = home.findViewById(R.id.home_list);
		// A package that is not in the cached list adds no row, so only the own row remains.
		install("com.example.other", true);
		assertEquals(1, list.getAdapter().getCount());

		install(AUTUMN, true);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Autumn Leaves", text(row(home, 1), R.id.home_wallpaper_describe));
		// An update installs the package again.
		install(AUTUMN, true);
		// A second ACTION_PACKAGE_ADDED for AUTUMN must not add a duplicate row.
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void backRowAndBackIconCloseTheScreen() throws Exception {
		// A fresh screen is opened for each id, because the first click finishes the screen it
		// clicks on.
		for (int id : new int[] { R.id.home_back, R.id.home_back_icon }) {
			Activity home = home();
			home.findViewById(id).performClick();
			assertTrue(home.isFinishing());
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void installDialogConfirmOpensScreenAndCancelStopsIt() throws Exception {
		Activity push = AppHost.startActivity(new Intent(AppHost.app(), PushActivity.class));
		install(OCEAN, true);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, ((TextView) dialog.findViewById(R.id.ins_dialog_cancel)).getLineCount());
		dialog.findViewById(R.id.ins_dialog_confirm).performClick();
		assertEquals(HomeWallActivity.class.getName(), shadowOf(push).getNextStartedActivity().getComponent().getClassName());
		// Confirm both opens the list screen from PushActivity and dismisses the dialog.
		assertFalse(dialog.isShowing());

		install(AUTUMN, true);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.ins_dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		// Cancel stores inslook as false. The default of true makes the assert fail if nothing was
		// stored.
		assertFalse(push.getSharedPreferences("setinfo", 0).getBoolean("inslook", true));
		// Clears the last dialog, so the null check below can only see a dialog opened by the
		// stars install.
		ShadowAlertDialog.reset();
		install("com.sample.wallpaper.stars", true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
