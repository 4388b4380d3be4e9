package com.fendetra.sunshine;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.fendetra.sunshine.helper.FileUtil;
import com.fendetra.sunshine.helper.RegisterCodeBuilder;
import com.fendetra.sunshine.helper.UrlFetcher;
import com.fendetra.xrfg20160722.R;

import java.net.URLEncoder;

/**
 * Start screen: off the main thread it registers this device for a user id when none is stored and
 * caches the wallpaper lists, then IndexHandler opens MainActivity once minDelay has passed.
 */
public class IndexActivity extends Activity {
	SharedPreferences preferences;
	IndexHandler handler;
	Runnable launchMainRunnable;
	long startTime;
	/**
	 * Milliseconds from startTime; 3000 keeps the start screen up for at least three seconds, even
	 * when the lists load quickly.
	 */
	long minDelay = 3000;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);
		preferences = getSharedPreferences("setinfo", MODE_PRIVATE);
		handler = new IndexHandler(this);
		launchMainRunnable = new IndexLaunchMainRunnable(this);
		startTime = System.currentTimeMillis();
		// All network work runs on this thread, because Android rejects network calls on the main
		// thread.
		new Thread(new IndexStartupRunnable(this)).start();
	}

	/**
	 * Stores the user id the stats host answers; any other answer or a failure stores nothing.
	 */
	void requestUserId() {
		try {
			// URL-encoded because the code goes into the query string.
			String code = URLEncoder.encode(RegisterCodeBuilder.buildRegisterCode(this), "UTF-8");
			String userId = UrlFetcher.fetchText("http://cp.stats.example/api/zhuti_register.php?code=" + code).trim();
			// Only an all-digit answer is stored, so an empty or error page leaves "userid" unset.
			if (userId.matches("\\d+")) {
				preferences.edit().putString("userid", userId).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Message 1 opens the main screen; a list that fails to load keeps its earlier cached copy.
	 */
	void enterApp() {
		// Without a stored id, the lists are requested with userid 0.
		String userId = preferences.getString("userid", "0");
		cacheList("acer", "http://cp.stats.example/api/zhuti_aer.php?userid=" + userId);
		cacheList("wallpaper", "http://cp.stats.example/api/zhuti_wallpaper.php?userid=" + userId);
		handler.sendEmptyMessage(1);
	}

	private void cacheList(String fileName, String url) {
		String content = UrlFetcher.fetchText(url);
		// An empty answer is never written, so it cannot replace the earlier cached copy.
		if (content.length() > 0) {
			FileUtil.writeInternalFile(this, content, fileName);
		}
	}
}
