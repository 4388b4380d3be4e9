package com.fendetra.sunshine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.fendetra.sunshine.app.ManageService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ContentServer;

/**
 * Does the device's part for the start and the tests under Robolectric: the content server's
 * stand-in as the HTTP proxy, mounted storage, a network, and ManageService started and bound.
 */
class AppHost {
	static ContentServer server;

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the stand-in once per sandbox and points the JVM's HTTP proxy at it. */
	static ContentServer startServer() throws Exception {
		if (server == null) {
			server = new ContentServer(new File("stubs/server"));
		}
		// Plain HTTP requests to any host, such as the cp.stats.example URLs, go through this
		// proxy to the content server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// Events and throttle are reset so each test starts with nothing recorded and no delay.
		server.events.clear();
		server.throttleMillis = 0;
		return server;
	}

	static void device(boolean network) throws Exception {
		startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null means no active network, for tests of the offline path.
		shadowOf(cm).setActiveNetworkInfo(network ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		// startCommand(0, 1) passes flags 0 and start id 1.
		ManageService service = Robolectric.buildService(ManageService.class).create().startCommand(0, 1).get();
		// A bind to ManageService from the app then gets this instance's binder, so every screen
		// talks to the same service.
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), ManageService.class),
				service.onBind(null));
	}

	/** Runs the main looper, its clock keeping pace, until the condition holds; background threads work between runs. */
	static void idleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
		// The timeout is converted to nanoseconds; for example, 5000 ms is 5,000,000,000 ns.
		long end = System.nanoTime() + timeoutMillis * 1000000;
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out");
			}
			// Each round moves both the looper clock and real time forward by about 20 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** Creates and shows the activity that the given one started last. */
	static Activity follow(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return startActivity(intent);
	}

	static Activity startActivity(Intent intent) {
		try {
			// Only explicit intents work here; the component must name an Activity class.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// windowFocusChanged(true) gives MainActivity its first focus, which posts its status
			// check.
			return Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
