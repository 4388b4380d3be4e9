package com.fendetra.sunshine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The start: launches the manifest's launcher activity as a user would, follows the screens it
 * opens, prints each screen's texts and saves a screenshot of the last one under target/. Run by
 * name (see README); -Dnetwork=off starts it with no network.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Network is on unless -Dnetwork=off is given.
		AppHost.device(!"off".equals(System.getProperty("network")));
		Intent launch = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
		Activity index = AppHost.startActivity(launch);
		print(index);
		// The launch screen opens the next screen itself; this waits up to 15000 ms for that.
		AppHost.idleUntil(() -> shadowOf(index).peekNextStartedActivity() != null, 15000);
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		Activity main = AppHost.follow(index);
		// Lets the thumbnails arrive from the server.
		long end = System.currentTimeMillis() + 3000;
		// The main looper is idled every 50 ms for 3 s so that posted thumbnail results run;
		// sleeping alone would leave them queued.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		print(main);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView(), "");
		}
		View root = main.getWindow().getDecorView();
		// The decor view must be laid out first: a zero width or height makes createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// FileOutputStream creates no directories, so target/ must already exist.
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start-screen.png");
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getName());
		print(activity.getWindow().getDecorView(), "");
	}

	/** Prints the shown texts; each row of a list on one line. */
	private static void print(View view, String indent) {
		// Hidden views are skipped along with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof AdapterView) {
			// Scrolls through the list a page at a time, as a user would, then back to the top.
			AdapterView<?> list = (AdapterView<?>) view;
			// Each pass jumps to the row after the last visible one and stops once it runs past
			// getCount.
			for (int next = 0; next < list.getCount(); next = list.getLastVisiblePosition() + 1) {
				list.setSelection(next);
				shadowOf(Looper.getMainLooper()).idle();
				// Near the end the list cannot scroll far enough to put next on top, so earlier
				// rows stay visible. Starting at next's offset skips rows already printed. With 10
				// rows and 6 showing, the second pass shows 4–9 and prints only 6–9.
				for (int i = next - list.getFirstVisiblePosition(); i < list.getChildCount(); i++) {
					StringBuilder row = new StringBuilder();
					rowTexts(list.getChildAt(i), row);
					System.out.println(indent + "row " + (list.getFirstVisiblePosition() + i) + ":" + row);
				}
			}
			// Returns to the top so the screenshot shows the start of the list.
			list.setSelection(0);
			shadowOf(Looper.getMainLooper()).idle();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}

	private static void rowTexts(View view, StringBuilder row) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Unlike print, empty texts are kept as "[]", so every field of a row appears.
		if (view instanceof TextView) {
			row.append(" [").append(((TextView) view).getText()).append("]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				rowTexts(((ViewGroup) view).getChildAt(i), row);
			}
		}
	}
}
