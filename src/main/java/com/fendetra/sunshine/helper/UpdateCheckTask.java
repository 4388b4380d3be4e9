/*
 * Runs the update query off the calling thread and posts one result code to the owner's handler.
 * The code is 3 when the server offers a newer version code, and 2 or 4 otherwise; UpdateHandler
 * ignores 2 and 4.
 */
package com.fendetra.sunshine.helper;

import android.os.Message;

import com.fendetra.sunshine.dao.UpdateInfo;

class UpdateCheckTask implements Runnable {

	final UpdateChecker owner;

	UpdateCheckTask(UpdateChecker updateChecker) {
		owner = updateChecker;
	}

	@Override
	public void run() {
		owner.response = UrlFetcher.fetchText(owner.updateUrl.trim());
		Message msg = new Message();

		// 문자열이 아무것도 일때.
		if (owner.response == null || owner.response.equals("")) {
			msg.what = 2;
		}
		else if (owner.response.equals("-1")) {
			msg.what = 4;
		} else if (owner.response.equals("0")) {
			// There's no update
			// client has already the latest version of the product"
			msg.what = 2;
		} else { // Process UpdateInfo when everything was fine

			// For example, versioncode "15" against currentVersionCode 14 gives 3. checkUpdate
			// sets currentVersionCode before this thread starts.
			owner.parseUpdateInfo(owner.response);

			if (owner.updateInfo.size() > 0) {
				if (Integer
						.valueOf(((UpdateInfo) owner.updateInfo.get("update")).getVersionCode())
						.intValue() > owner.currentVersionCode) {
					msg.what = 3;
				} else if (Integer
					.valueOf(((UpdateInfo) owner.updateInfo.get("update")).getVersionCode())
					.intValue() <= owner.currentVersionCode) {
					msg.what = 2;
				}
			} else {
				msg.what = 2;
			}

		}
		owner.handler.sendMessage(msg);
	}
}
