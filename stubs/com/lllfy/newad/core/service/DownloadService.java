/*
 * Stand-in for the ad SDK's download service. The ad SDK is not served anywhere; this plain
 * stand-in only lets service.MyService build and run: it binds to nothing and downloads nothing.
 */
package com.lllfy.newad.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
