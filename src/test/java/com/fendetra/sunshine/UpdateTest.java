/*
 * Runs the update check that MainActivity starts, against a server that offers version 2 of this
 * app. The tests then exercise the dialog's cancel and confirm paths. Confirming replaces the
 * dialog with a progress dialog and downloads the archive to external storage. The signature read
 * from the download is compared with the one the package manager reports for the installed app: a
 * match starts the installer, while a mismatch or a network failure closes the progress dialog
 * with a failure toast. The helpers must run in order: set the device, edit the mutable package
 * info, show the dialog, then register the archive's info before confirming.
 */
package com.fendetra.sunshine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.fendetra.sunshine.helper.Settings;
import com.fendetra.xrfg20160722.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

/** The update check MainActivity starts, against the stand-in, which holds version 2 of this app. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * Two distinct signatures. Only the archive signed with OURS matches the installed app.
	 */
	static final Signature OURS = new Signature("0a0b0c"), OTHER = new Signature("0d0e0f");

	@Test
	public void newerVersionShowsDialogAndCancelOnlyClosesIt() throws Exception {
		AppHost.device(true);
		Dialog dialog = showUpdateDialog();

		dialog.getWindow().findViewById(R.id.del_dialog_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// The latest dialog is still the update dialog, so cancel opened no progress dialog.
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void sameVersionShowsNothing() throws Exception {
		AppHost.device(true);
		// The device reports the installed app as version 2, which the stand-in holds.
		installed().versionCode = 2;
		// With equal versions the check must end quietly. awaitCheck lets it finish before the
		// dialog is looked for.
		AppHost.startActivity(new Intent(AppHost.app(), MainActivity.class));
		awaitCheck();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void matchingDownloadGoesToInstaller() throws Exception {
		File apk = confirmWithArchiveSignedBy(OURS);
		// The installer is started through the application context, so the wait reads the
		// application's shadow, up to 10000 ms.
		AppHost.idleUntil(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null, 10000);

		Intent intent = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(apk), intent.getData());
		// A view intent on the downloaded file with the package-archive MIME type, which is how an
		// installer is asked to install an APK.
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/sunshine-update.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
		// The latest dialog at this point is the progress dialog, and it is closed once the
		// installer starts.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void mismatchingDownloadIsDeletedWithToast() throws Exception {
		File apk = confirmWithArchiveSignedBy(OTHER);
		AppHost.idleUntil(() -> ShadowToast.shownToastCount() > 0, 10000);

		assertTrue(ShadowToast.showedCustomToast(AppHost.app().getString(R.string.faile_load), R.id.toast_des));
		// A download whose signature differs is removed from storage, and no installer is started.
		assertFalse(apk.exists());
		assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void networkErrorDuringDownloadClosesProgressWithToast() throws Exception {
		AppHost.device(true);
		Dialog dialog = showUpdateDialog();
		// The network goes away: the proxy's port now refuses connections.
		try (ServerSocket gone = new ServerSocket(0)) {
			// Port 0 picks a free port. The socket closes at the end of the try, so connections to
			// that port are refused. This is done after the dialog is shown, so the check itself
			// went through and only the download fails.
			System.setProperty("http.proxyPort", String.valueOf(gone.getLocalPort()));
		}
		dialog.getWindow().findViewById(R.id.del_dialog_confirm).performClick();
		AppHost.idleUntil(() -> ShadowToast.shownToastCount() > 0, 10000);

		assertTrue(ShadowToast.showedCustomToast(AppHost.app().getString(R.string.faile_load), R.id.toast_des));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The app's own PackageInfo as the device's package manager reports it. */
	private static PackageInfo installed() {
		// A mutable package info, so setting versionCode or signatures on it changes what the
		// package manager later reports for this app.
		return shadowOf(AppHost.app().getPackageManager()).getInternalMutablePackageInfo(AppHost.app().getPackageName());
	}

	/** Starts the main screen and waits for the update dialog. */
	private static Dialog showUpdateDialog() throws Exception {
		AppHost.startActivity(new Intent(AppHost.app(), MainActivity.class));
		// The check runs off the main thread, so this idles the looper for up to 10000 ms until a
		// dialog appears.
		AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * Does the device's signature reading (this app signed by OURS, the downloaded file by the
	 * given signature), confirms the update and checks the progress dialog; returns the file's path.
	 */
	private static File confirmWithArchiveSignedBy(Signature signature) throws Exception {
		AppHost.device(true);
		installed().signatures = new Signature[] {OURS};
		Dialog dialog = showUpdateDialog();
		// The path the app downloads the update to. It is built the same way so the archive info
		// below can be registered for it.
		File apk = new File(Environment.getExternalStorageDirectory() + Settings.updateFolder, "sunshine-update.apk");
		PackageInfo archive = new PackageInfo();
		archive.packageName = AppHost.app().getPackageName();
		archive.signatures = new Signature[] {signature};
		// Must be set before confirm, so that reading the downloaded file's package info gives the
		// chosen signature.
		shadowOf(AppHost.app().getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);

		dialog.getWindow().findViewById(R.id.del_dialog_confirm).performClick();
		// Confirm replaces the update dialog with a new dialog, which must hold the updateProgress
		// view.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertNotSame(dialog, progress);
		assertFalse(dialog.isShowing());
		assertTrue(progress.isShowing() && progress.findViewById(R.id.updateProgress) != null);
		return apk;
	}

	/** Runs the main looper until the check's thread has sent its answer, then runs that answer. */
	private static void awaitCheck() throws Exception {
		// Idles until no thread has a stack frame of a class whose name ends in
		// ".UpdateCheckTask". That means the check's thread has returned.
		AppHost.idleUntil(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(f -> f.getClassName().endsWith(".UpdateCheckTask")), 10000);
		// One more idle runs the message the finished thread posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
