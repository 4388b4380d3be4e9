/*
 * Self-update flow. checkUpdate reads the installed version code and queries the server on a
 * background thread. The answer is parsed into updateInfo, and when it is newer, UpdateHandler
 * shows a confirmation prompt. Confirming opens a progress dialog and starts downloadApk on
 * another thread, which saves the APK, posts progress, checks its package name and signatures, and
 * asks the handler to install or to report failure. The worker threads and the handler share the
 * package-private fields; the handler runs on the Looper of the thread that built this object.
 */
package com.fendetra.sunshine.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import com.fendetra.sunshine.dao.UpdateInfo;
import com.fendetra.xrfg20160722.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

public class UpdateChecker {

	//통신 결과 저장되는 String
	String response;
	// 업데이트 정보를 담고있다.
	Map updateInfo = new HashMap();

	//이 버전에 의한 버전 코드
	int currentVersionCode;

	//업데이트 여부 조사 url
	String updateUrl;

	//업데이트 파일을 저장할 디렉토리 이름
	String savePath;

	//업데이트 파일명
	String apkName;

	//진행율
	int progress;

	//업데이트진행 다이얼로그
	Dialog progressDialog;

	// 진행 막대
	ProgressBar progressBar;

	/**
	 * Receives 0 (progress), 1 (install), -1 (failure) and 3 (show prompt) from the worker
	 * threads.
	 */
	Handler handler;

	//업데이트할 액티비티
	Context context;

	public UpdateChecker(Context context) {
		// A Handler made with no Looper binds to the constructing thread, so that thread needs a
		// Looper.
		this.handler = new UpdateHandler(this);
		this.context = context;
	}

	// 이 버전에 의한 버전 코드로 UpdateInfo를 가져다가 내부표현으로 변환한다.
	// {versioncode:1234, file:xxx.apk, size:123.45}
	// ||
	// updateInfo = {update:UpdateInfo(123.45, 1234, xxx.apk)}
	final void parseUpdateInfo(String respJson) {

		try {
			// A missing key or bad JSON throws; the error is printed and updateInfo is left
			// unchanged.
			JSONObject jsonObj = new JSONObject(respJson);
			UpdateInfo info = new UpdateInfo(jsonObj.getString("size"), jsonObj
					.getString("versioncode"), jsonObj.getString("file"));

			updateInfo.put("update", info);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//업데이트가 있는지 알아 보는 메소드. 업데이트가 있으면 업데이트 창을 띄운다.
	public void checkUpdate() {

		// This also stores currentVersionCode, which UpdateCheckTask compares with the server's
		// answer, so it must run before the thread starts.
		int versionCode = getVersionCode();
		this.updateUrl
				= "http://api.updates.example/update_one.php?pa="
				+ context.getPackageName() + "&vc=" + versionCode;
		(new Thread(new UpdateCheckTask(this))).start();
	}

	//업데이트창을 띄운다.
	public void showUpdateDialog() {

		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		AlertDialog dialog = ad.create();
		dialog.setCanceledOnTouchOutside(false);

		final Window window = dialog.getWindow();

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.95f; // 直接为对象的字段设置值。
		// show() comes first because the AlertDialog fills its window when shown, which would
		// replace a content view set earlier.
		dialog.show();
		window.setContentView(R.layout.del_dialog);
		// The window takes three quarters of the screen width and one third of its height; e.g.
		// 1080x1920 gives 810x640.
		window.setLayout(DisplayUtil.screenWidth * 3 / 4,
				DisplayUtil.screenHeight / 3);
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		Button bt_confirm = (Button) window.findViewById(R.id.del_dialog_confirm);
		bt_confirm.setOnClickListener(new UpdateConfirmListener(this,dialog));
		Button bt_cancel = (Button) window.findViewById(R.id.del_dialog_cancel);
		bt_cancel.setOnClickListener(new UpdateCancelListener(this, dialog));
	}

	//업데이트를 다운드할 다이얼로그 창을 띄운다.
	public void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.update));
		final LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.update_download_dialog, null);
		// Kept in a field so UpdateHandler can update it on progress messages.
		progressBar = (ProgressBar) v.findViewById(R.id.updateProgress);
		builder.setView(v);
		progressDialog = builder.create();
		Window window = progressDialog.getWindow();
		progressDialog.show();
		window.setLayout(DisplayUtil.screenWidth * 3 / 4,
				DisplayUtil.screenHeight / 3);
		window.setGravity(Gravity.CENTER);
		progressDialog.setCanceledOnTouchOutside(false);
		// The download starts only after progressDialog exists, because the handler dismisses it
		// on success or failure.
		startDownload();
	}

	//업데이트 파일을 다운로드 한다.
	public void startDownload() {
		(new Thread(new ApkDownloadTask(this))).start();

	}

	// 현재 버전 정보를 가져오는 메소드
	public int getVersionCode() {
		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			currentVersionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return currentVersionCode;
	}

	// 다운로드한 파일이 이 앱과 같은 패키지이고 같은 인증서로 서명되었는지 확인한다.
	private boolean isSignedLikeThisApp(File apkFile) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(),
					PackageManager.GET_SIGNATURES);
			// Fails when the archive can't be parsed, has no signatures, or names another package.
			if (archive == null || archive.signatures == null
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Without this check, an installed app with no signatures and an archive with none
			// would compare as equal empty sets.
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			// Sets make the comparison independent of order, and every certificate must match.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// 업데이트 파일을 다운받는 메소드
	public void downloadApk() {
		URL url;
		HttpURLConnection conn;
		InputStream inputStream = null;
		FileOutputStream fos = null;
		int length = 0;
		int fileLength = 0;
		int buffSize = 1024;
		int srcLen = 0;
		byte[] buff = new byte[buffSize];

		try {
			// Without mounted external storage nothing is downloaded and the failure message
			// closes the progress dialog.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// Settings.updateFolder is appended directly to the storage path, so it must
				// supply its own leading separator.
				savePath = Environment.getExternalStorageDirectory()+Settings.updateFolder;
				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdirs();
				}

				// If no update info was parsed, this throws, and the catch reports failure.
				url = new URL(((UpdateInfo) updateInfo.get("update")).getFileUrl());
				conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				// May be -1 when the server sends no length; the progress then stays unset.
				fileLength = conn.getContentLength();
				inputStream = conn.getInputStream();
				// The saved file takes the last path segment of the URL; for a URL ending in
				// /app-2.apk the file is app-2.apk.
				apkName = PathUtils.fileNameOf(((UpdateInfo) updateInfo
						.get("update")).getFileUrl());
				File apkFile = new File(savePath, apkName);
				fos = new FileOutputStream(apkFile);
				while (true) {

					length = inputStream.read(buff);
					if (length > 0) {
						srcLen += length;

						if (fileLength > 0) {
							// Percent done: e.g. 51200 of 204800 bytes gives 25.
							progress = (int) (((float) srcLen / fileLength) * 100);
						}

						// One progress message is sent per 1 KB chunk. The handler reads the
						// shared progress field, so it may show a later value.
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);

						fos.write(buff, 0, length);

					} else {
						// read returns -1 at end of stream, so this branch runs once the whole
						// body is written.
						fos.flush();
						Message msg = new Message();
						// Only a package matching this app's name and signatures goes on to
						// install. Otherwise the file is deleted and failure is reported.
						if (isSignedLikeThisApp(apkFile)) {
							msg.what = 1;
						} else {
							apkFile.delete();
							msg.what = -1;
						}
						handler.sendMessage(msg);
						break;
					}
				}
			} else {
				handler.sendEmptyMessage(-1);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// A network or file error ends the download as a failure, closing the dialog.
			handler.sendEmptyMessage(-1);
		} finally {
			// Both streams are closed on every path; a close error is only printed.
			try {
				if (fos != null) {

					fos.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

}
