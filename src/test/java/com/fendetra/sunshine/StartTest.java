/*
 * Launches the app through its launcher intent and follows it to the main screen, with network on
 * or off. It then checks the rows shown, the user id and the lists cached in internal files. A
 * last test resets the in-memory image cache to show that a thumbnail, once fetched, is later read
 * from its cache file. The tests share the "setinfo" preferences and the start helper, which waits
 * for the launcher screen to start its successor.
 */
package com.fendetra.sunshine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendetra.sunshine.helper.BitmapCache;
import com.fendetra.sunshine.helper.FileUtil;
import com.fendetra.xrfg20160722.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Same preference file and key names the app uses. It is created anew with each test instance.
	 */
	private final SharedPreferences preferences = AppHost.app().getSharedPreferences("setinfo", 0);

	@Test
	public void startWithNetworkStoresTheServedUserIdCachesBothListsAndShowsThem() throws Exception {
		AppHost.device(true);
		Activity main = start();

		assertTrue(main instanceof MainActivity);
		// Row 0 is the app's own wallpaper, shown as its name and its button label joined by a
		// space.
		assertEquals("Sunshine Live Wallpaper Set wallpaper", rowText(main, 0));
		assertEquals("Ocean Waves Download", rowText(main, 2));
		// The user id the server returns is stored as a string of digits.
		assertTrue(preferences.getString("userid", "").matches("\\d+"));
		// The fetched list is stored under the file name "acer", although the served file is named
		// aer.json.
		assertEquals(served("aer.json"), FileUtil.readInternalFile(main, "acer"));
		assertEquals(served("wallpaper.json"), FileUtil.readInternalFile(main, "wallpaper"));
	}

	@Test
	public void startWithoutNetworkToastsAndOpensTheMainScreenStoringNothing() throws Exception {
		AppHost.device(false);
		Activity main = start();

		assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
		assertEquals("Sunshine Live Wallpaper Set wallpaper", rowText(main, 0));
		// Without network no user id is requested, and readInternalFile gives "" for the list that
		// was never written.
		assertFalse(preferences.contains("userid"));
		assertEquals("", FileUtil.readInternalFile(main, "wallpaper"));
	}

	@Test
	public void storedUserIdIsNotRequestedAgain() throws Exception {
		preferences.edit().putString("userid", "777").commit();
		AppHost.device(true);
		// Starting with an id already stored still fetches the wallpaper list.
		Activity main = start();

		assertEquals("777", preferences.getString("userid", ""));
		assertEquals(served("wallpaper.json"), FileUtil.readInternalFile(main, "wallpaper"));
	}

	@Test
	public void thumbnailShownOnceIsReadFromItsCacheFileTheNextTime() throws Exception {
		// A new process has no images in memory.
		ReflectionHelpers.setStaticField(BitmapCache.class, "instance", null);
		AppHost.device(true);
		Activity first = start();
		// The first start waits up to 10000 ms for the Ocean thumbnail, then checks that its cache
		// file holds the served bytes.
		AppHost.idleUntil(() -> thumbnailWidth(first) == 120, 10000);
		File cached = FileUtil.getCacheFile("http://cp.stats.example/files/ocean.png");
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/ocean.png").toPath()), Files.readAllBytes(cached.toPath()));

		// Again so, and the server is now too slow to be what answers.
		ReflectionHelpers.setStaticField(BitmapCache.class, "instance", null);
		// The 5000 ms throttle makes the server answer too late for the assert below. That assert
		// runs right after the start, with no wait, so the bitmap can only come from the cache
		// file.
		AppHost.server.throttleMillis = 5000;
		Activity second = AppHost.startActivity(new Intent(AppHost.app(), MainActivity.class));
		assertEquals(120, thumbnailWidth(second));
	}

	private static Activity start() throws Exception {
		Intent launch = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
		Activity index = AppHost.startActivity(launch);
		// The launcher screen starts the main screen only after its start-up work, so this waits
		// up to 10000 ms for that start.
		AppHost.idleUntil(() -> shadowOf(index).peekNextStartedActivity() != null, 10000);
		return AppHost.follow(index);
	}

	private static String rowText(Activity main, int position) {
		View row = ((ListView) main.findViewById(R.id.main_list)).getChildAt(position);
		// For example, row 2 gives "Ocean Waves Download".
		return ((TextView) row.findViewById(R.id.wallpaper_describe)).getText() + " "
				+ ((TextView) row.findViewById(R.id.wallpaper_setting)).getText();
	}

	private static int thumbnailWidth(Activity main) {
		// Row 2 is the Ocean Waves row. The cast fails if its icon background is not yet a bitmap.
		Drawable shown = ((ListView) main.findViewById(R.id.main_list)).getChildAt(2).findViewById(R.id.wallpaper_icon).getBackground();
		return ((BitmapDrawable) shown).getBitmap().getWidth();
	}

	/** The list as the app caches it: the fetch joins the lines. */
	private static String served(String name) throws Exception {
		// Only "\n" is removed, so "[\n{...}\n]" becomes "[{...}]".
		return new String(Files.readAllBytes(new File("stubs/server", name).toPath()), "UTF-8").replace("\n", "");
	}
}
