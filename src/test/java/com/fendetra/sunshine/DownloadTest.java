/*
 * Runs the wallpaper download flow under Robolectric from start to end. setUp has AppHost proxy
 * HTTP to the local content server, mount storage, connect a network and bind ManageService, then
 * stores user id 777 and caches the served wallpaper and aer lists. Each test starts a screen and
 * taps a row, and runs the main looper while download threads work. It then checks the row texts,
 * the bytes on disk, installer intents, the server's recorded stats events and the task table read
 * through ManageDao. serveOnce stands up a one-request HTTP server so DownloadThread can be tested
 * without the service.
 */
package com.fendetra.sunshine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendetra.sunshine.app.ManageService;
import com.fendetra.sunshine.dao.AerWallpaperBean;
import com.fendetra.sunshine.dao.WallpaperInfoBean;
import com.fendetra.sunshine.db.ManageDao;
import com.fendetra.sunshine.download.DownloadThread;
import com.fendetra.sunshine.download.Node;
import com.fendetra.sunshine.download.TaskQueue;
import com.fendetra.sunshine.download.TransferCallback;
import com.fendetra.sunshine.helper.FileUtil;
import com.fendetra.sunshine.helper.PercentUtil;
import com.fendetra.sunshine.model.DownloadTask;
import com.fendetra.sunshine.remote.IManage;
import com.fendetra.sunshine.remote.ManageStub;
import com.fendetra.xrfg20160722.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	@Before
	public void setUp() throws Exception {
		AppHost.device(true);
		// The stored id 777 is the userid that appears in every expected stats event.
		AppHost.app().getSharedPreferences("setinfo", 0).edit().putString("userid", "777").commit();
		cache("wallpaper", read("wallpaper.json"));
		cache("acer", read("aer.json"));
	}

	@Test
	public void mainRowGoesFromDownloadToPercentagesToInstallToOpen() throws Exception {
		// A throttled server keeps the transfer running long enough for the progress texts to
		// show.
		AppHost.server.throttleMillis = 30;
		MainActivity main = (MainActivity) AppHost.startActivity(new Intent(AppHost.app(), MainActivity.class));
		// Position 2 is the first cached wallpaper, after the own entry and the tile.
		TextView action = action(main.findViewById(R.id.main_list), 2);
		assertEquals("Download", action.getText().toString());
		List<String> texts = new ArrayList<>();
		action.performClick();
		// One message at a time, so each text the broadcasts set is seen.
		for (long end = System.currentTimeMillis() + 20000; !seen(texts, action).equals("Install") && System.currentTimeMillis() < end;) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(5);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}

		// Only the first two and last two texts are fixed, because how many percentages appear in
		// between depends on timing.
		assertEquals(List.of("Download", "0%"), texts.subList(0, 2));
		assertEquals(List.of("100%", "Install"), texts.subList(texts.size() - 2, texts.size()));
		File apk = new File(Environment.getExternalStorageDirectory(), "livewallpaper365/download/wallpaper/ocean.apk");
		assertArrayEquals(served("ocean.apk"), Files.readAllBytes(apk.toPath()));
		// The installer intent is started without a tap once the download ends.
		Intent installer = shadowOf(main).getNextStartedActivity();
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());

		// Reported once the download is done; an install queued under the same key before that is merged into it.
		AppHost.idleUntil(() -> AppHost.server.events.contains("zhuti_picture_download.php?userid=777&pid=101"), 5000);
		// The added broadcast reaches the main screen's package receiver. It marks the row with
		// the star text and shows the install dialog, because "inslook" was never set to false.
		install("com.sample.wallpaper.ocean");
		assertEquals("Open", action.getText().toString());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		action.performClick();
		assertEquals("com.sample.wallpaper.ocean", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
		// Opening the installed package also finishes the main screen.
		assertTrue(main.isFinishing());
		AppHost.idleUntil(() -> AppHost.server.events.contains("zhuti_picture_install.php?userid=777&pid=101"), 5000);
	}

	@Test
	public void gridAerItemDownloadsIntoAerFolderAndOpens() throws Exception {
		// The regex keeps only the first object of the served "aer" array, so the grid has exactly
		// one aer item, at position 0.
		cache("acer", "{\"aer\":[" + read("aer.json").replaceAll("(?s).*\"aer\": \\[\\s*(\\{[^}]*\\}).*", "$1") + "],\"picture\":[]}");
		PushActivity push = (PushActivity) AppHost.startActivity(new Intent(AppHost.app(), PushActivity.class));
		TextView action = action(push.findViewById(R.id.pushPage), 0);
		action.performClick();
		AppHost.idleUntil(() -> action.getText().toString().equals("Install"), 20000);

		// The grid's first item goes to the installer once downloaded, and again on a tap.
		File apk = new File(Environment.getExternalStorageDirectory(), "livewallpaper365/download/aer/puzzle.apk");
		assertEquals(Uri.fromFile(apk), shadowOf(push).getNextStartedActivity().getData());
		action.performClick();
		assertEquals(Uri.fromFile(apk), shadowOf(push).getNextStartedActivity().getData());
		AppHost.idleUntil(() -> AppHost.server.events.contains("zhuti_aer_download.php?userid=777&bdid=201&type=1"), 5000);
		install("com.sample.aer.puzzle");
		assertEquals("Open", action.getText().toString());
		((View) action.getParent().getParent().getParent()).findViewById(R.id.push_wallpaper_icon).performClick();
		assertEquals("com.sample.aer.puzzle", shadowOf(push).getNextStartedActivity().getComponent().getPackageName());
		AppHost.idleUntil(() -> AppHost.server.events.contains("zhuti_aer_install.php?userid=777&bdid=201&type=1"), 5000);
	}

	@Test
	public void secondTapPausesAndThirdResumesFromTheBytesOnDisk() throws Exception {
		// The slower serving leaves time for the second tap to land mid-file.
		AppHost.server.throttleMillis = 300;
		MainActivity main = (MainActivity) AppHost.startActivity(new Intent(AppHost.app(), MainActivity.class));
		TextView action = action(main.findViewById(R.id.main_list), 2);
		File apk = new File(Environment.getExternalStorageDirectory(), "livewallpaper365/download/wallpaper/ocean.apk");
		action.performClick();
		// Waiting for the first bytes on disk makes the second tap a pause of a running download,
		// not of a queued one.
		AppHost.idleUntil(() -> apk.length() > 0, 10000);
		action.performClick();
		AppHost.idleUntil(() -> action.getText().toString().equals("Downloading"), 10000);

		long kept = apk.length();
		// A partial file proves the pause stopped the transfer, and the final byte-for-byte match
		// shows the third tap completed it from there.
		assertTrue(kept < served("ocean.apk").length);
		assertEquals(1, task("wall_101").getState());
		AppHost.server.throttleMillis = 0;
		action.performClick();
		AppHost.idleUntil(() -> action.getText().toString().equals("Install"), 10000);
		assertArrayEquals(served("ocean.apk"), Files.readAllBytes(apk.toPath()));
		assertEquals(4, task("wall_101").getState());
	}

	@Test
	public void failedDownloadShowsTheToastAndLeavesTheTable() throws Exception {
		// Pointing the entry at a file the server lacks makes the download fail.
		cache("wallpaper", read("wallpaper.json").replace("ocean.apk", "missing.apk"));
		MainActivity main = (MainActivity) AppHost.startActivity(new Intent(AppHost.app(), MainActivity.class));
		action(main.findViewById(R.id.main_list), 2).performClick();
		AppHost.idleUntil(() -> ShadowToast.shownToastCount() > 0, 10000);

		// The toast uses a custom view whose toast_des text carries the message.
		TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_des);
		assertEquals("Download failed", text.getText().toString());
		// The failed task is no longer in the table.
		assertNull(task("wall_101"));
	}

	@Test
	public void serviceCancelsOnRequestAndAnswersTheStateAndTheTableFindsTasksByTheirId() throws Exception {
		ManageDao dao = new ManageDao(AppHost.app());
		// exists looks tasks up by their task id "wall_5", so "1", a value of another column, is
		// not found.
		dao.insert("wall_5", "W5", null, null, "com.sample.w5", "1", "1.0", null, 2);
		assertTrue(dao.exists("wall_5"));
		assertFalse(dao.exists("1"));

		// A separately created service is used directly through its stub, apart from the one
		// AppHost bound.
		IManage manage = ManageStub.asInterface(Robolectric.buildService(ManageService.class).create().startCommand(0, 1).get().onBind(null));
		// Cancelling a task queues it as cancelled (3), so nothing is downloaded.
		assertEquals(3, manage.addDownload("9", "W9", null, null, "com.sample.w9", "1", "1.0", null, 3));
		// Repeating the same request answers 1, and the task's state stays 3.
		assertEquals(1, manage.addDownload("9", "W9", null, null, "com.sample.w9", "1", "1.0", null, 3));
		assertEquals(3, manage.getState(9));
	}

	@Test
	public void downloadTakesTheWholeFileWhenRangeIsIgnoredAndReportsADroppedConnection() throws Exception {
		byte[] served = served("ocean.apk");
		File dir = new File(Environment.getExternalStorageDirectory(), "livewallpaper365/download/wallpaper");
		dir.mkdirs();
		// Ten bytes are already on disk, and the server answers 200 with the whole file. The
		// result must equal the served bytes exactly, so those ten bytes are not kept in front of
		// the body.
		Files.write(new File(dir, "whole.apk").toPath(), Arrays.copyOf(served, 10));
		List<Integer> statuses = new ArrayList<>();
		TransferCallback callback = new TransferCallback() {
			public void onProgress(long completed, long total, Object task) {
			}

			public void onStatus(Object task, int status) {
				statuses.add(status);
			}
		};
		new DownloadThread(AppHost.app(), serveOnce("200 OK\r\nContent-Length: " + served.length, served) + "whole.apk", dir, new DownloadTask(), callback).run();
		assertArrayEquals(served, Files.readAllBytes(new File(dir, "whole.apk").toPath()));
		assertEquals(List.of(104, 100), statuses);

		statuses.clear();
		// The connection ends inside a chunk of 100 bytes.
		new DownloadThread(AppHost.app(), serveOnce("206 Partial Content\r\nTransfer-Encoding: chunked", "64\r\n0123456789".getBytes()) + "cut.apk", dir, new DownloadTask(), callback).run();
		assertEquals(List.of(104, 105), statuses);
	}

	/** Answers one request on this machine with the given status line and headers and body, then closes; returns the address. */
	private static String serveOnce(String head, byte[] body) throws Exception {
		// Port 0 lets the system choose a free port, and the listener accepts on loopback only.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			// Try-with-resources closes both sockets after the one exchange, which ends the
			// response body.
			try (ServerSocket s = server; Socket socket = s.accept()) {
				BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				// The request head is skipped up to its blank line.
				while (!request.readLine().isEmpty()) {
				}
				// The empty line after the head separates the headers from the body.
				socket.getOutputStream().write(("HTTP/1.1 " + head + "\r\n\r\n").getBytes());
				socket.getOutputStream().write(body);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
		// The trailing slash lets callers append a file name directly.
		return "http://127.0.0.1:" + server.getLocalPort() + "/";
	}

	@Test
	public void taskQueueHandsNodesToItsConsumerInOrder() throws Exception {
		List<Object> seen = new ArrayList<>();
		TaskQueue queue = new TaskQueue(node -> seen.add(node.data));
		for (int i = 0; i < 3; i++) {
			Node node = new Node();
			node.data = i;
			queue.enqueue(node);
		}
		// The consumer may run after enqueue returns, so the test waits for all three nodes before
		// checking their order.
		AppHost.idleUntil(() -> seen.size() == 3, 5000);
		assertEquals(List.of(0, 1, 2), seen);
	}

	@Test
	public void gridLeavesOutOwnInstalledAndDownloadedItemsAndPlacesAerEverySix() throws Exception {
		StringBuilder json = new StringBuilder("[");
		for (int i = 1; i <= 9; i++) {
			// The ninth entry carries this app's package, so readWallpapers drops it.
			json.append(i > 1 ? "," : "").append(wallpaper(i, i == 9 ? AppHost.app().getPackageName() : "com.sample.w" + i));
		}
		cache("wallpaper", json.append("]").toString());
		// Installing the package of aer item 202 leaves it out of the grid.
		shadowOf(AppHost.app().getPackageManager()).installPackage(info("com.sample.aer.weather"));
		for (String name : new String[] { "w3.apk", "w4.apk" }) {
			File downloaded = new File(Environment.getExternalStorageDirectory(), "livewallpaper365/download/wallpaper/" + name);
			downloaded.getParentFile().mkdirs();
			// Empty files with these names count as downloaded, which moves w3 and w4 ahead of the
			// other wallpapers.
			downloaded.createNewFile();
		}
		PushActivity push = (PushActivity) AppHost.startActivity(new Intent(AppHost.app(), PushActivity.class));

		// displayList is read by reflection because it is private to PushActivity.
		List<?> shown = ReflectionHelpers.getField(push, "displayList");
		List<String> ids = new ArrayList<>();
		for (Object item : shown) {
			ids.add(item instanceof AerWallpaperBean ? "aer_" + ((AerWallpaperBean) item).getId() : ((WallpaperInfoBean) item).getId());
		}
		// The one aer item left (201) is drawn first; w3 and w4 are downloaded; w9 is this app; 202 is installed.
		assertEquals(List.of("aer_201", "3", "4", "1", "2", "5", "6", "7", "8"), ids);
		assertSame(shown.get(0), push.findItemByKey("aer_201"));
		assertSame(shown.get(3), push.findItemByKey("wall_1"));
		assertNull(push.findItemByKey("aer_1"));
		// One of three gives "33%".
		assertEquals("33%", PercentUtil.formatPercent(3, 1));
	}

	@Test
	public void mainListLeavesOutOwnServedEntryAndAerRowOnTheTilesViewShowsItsTexts() throws Exception {
		cache("wallpaper", "[" + wallpaper(1, AppHost.app().getPackageName()) + "," + wallpaper(2, "com.sample.w2") + "]");
		MainActivity main = (MainActivity) AppHost.startActivity(new Intent(AppHost.app(), MainActivity.class));
		ListView list = main.findViewById(R.id.main_list);
		// Own entry, tile, w2, then aer 201 and 202.
		assertEquals(5, list.getAdapter().getCount());

		// The tile row's view at child 1 is passed as convertView for the aer row at position 3.
		// The rebound view must show the aer title and action text.
		View row = list.getAdapter().getView(3, list.getChildAt(1), list);
		TextView title = row.findViewById(R.id.wallpaper_describe), action = row.findViewById(R.id.wallpaper_setting);
		assertEquals("Puzzle Garden Download", title.getText() + " " + action.getText());
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals(View.VISIBLE, action.getVisibility());
	}

	private static String wallpaper(int id, String packageName) {
		return "{\"id\":\"" + id + "\",\"name\":\"W" + id + "\",\"image\":\"http://cp.stats.example/files/ocean.png\",\"apk\":\"http://cp.stats.example/files/w"
				+ id + ".apk\",\"packname\":\"" + packageName + "\",\"version\":\"1.0\",\"versioncode\":\"1\"}";
	}

	/** The row's action text, the row at that position scrolled into view. */
	private static TextView action(AbsListView list, int position) throws Exception {
		// setSelection only requests the scroll, so the test waits for layout before reading the
		// child, whose index is position minus the first visible position.
		list.setSelection(position);
		AppHost.idleUntil(() -> list.getLastVisiblePosition() >= position, 5000);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// Grid and list rows keep their action text under different ids.
		return row.findViewById(list.getId() == R.id.pushPage ? R.id.push_wallpaper_setting : R.id.wallpaper_setting);
	}

	private static String seen(List<String> texts, TextView view) {
		String text = view.getText().toString();
		// Only changes are recorded, so a text that repeats across messages appears once.
		if (texts.isEmpty() || !texts.get(texts.size() - 1).equals(text)) {
			texts.add(text);
		}
		return text;
	}

	/** What the device does when the user installs the package: it is known, launchable and announced. */
	private static void install(String packageName) {
		ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
		shadowOf(AppHost.app().getPackageManager()).installPackage(info(packageName));
		shadowOf(AppHost.app().getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(AppHost.app().getPackageManager()).addIntentFilterForActivity(launcher, filter);
		// The ACTION_PACKAGE_ADDED broadcast carries a "package:" URI, as the receivers' filters
		// require.
		AppHost.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
		// Idling the looper delivers the broadcast before the caller checks the row.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static PackageInfo info(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		return info;
	}

	private static DownloadTask task(String taskId) {
		ArrayList<DownloadTask> tasks = new ArrayList<>();
		// loadAll fills the given list with every stored task, and the one with this task id, if
		// any, is returned.
		new ManageDao(AppHost.app()).loadAll(tasks);
		for (DownloadTask task : tasks) {
			if (task.getTaskId().equals(taskId)) {
				return task;
			}
		}
		return null;
	}

	private static void cache(String name, String json) {
		// The content is written to the same internal file the activities read at start.
		FileUtil.writeInternalFile(AppHost.app(), json, name);
	}

	private static String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File("stubs/server", name).toPath()), "UTF-8");
	}

	private static byte[] served(String name) throws Exception {
		return Files.readAllBytes(new File("stubs/server/files", name).toPath());
	}
}
