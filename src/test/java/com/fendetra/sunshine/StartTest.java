package com.fendetra.sunshine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fendetra.xrfg20160722.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherLeadsToMainScreenWithOwnWallpaperRow() throws Exception {
		AppHost.device(false);
		Intent launch = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
		Activity index = AppHost.startActivity(launch);
		AppHost.idleUntil(() -> shadowOf(index).peekNextStartedActivity() != null, 10000);
		Activity main = AppHost.follow(index);

		assertTrue(main instanceof MainActivity);
		ListView list = main.findViewById(R.id.main_list);
		TextView title = list.getChildAt(0).findViewById(R.id.wallpaper_describe);
		TextView action = list.getChildAt(0).findViewById(R.id.wallpaper_setting);
		assertEquals(main.getString(R.string.app_name), title.getText().toString());
		assertEquals(main.getString(R.string.install), action.getText().toString());
	}
}
