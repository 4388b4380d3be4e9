/*
 * Classifies the active connection as one int; DownloadThread uses the result to pick its buffer
 * size and whether to connect through a proxy.
 */
package com.fendetra.sunshine.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

public class NetUtil {

	/**
	 * 返回网络类型：0 无网络或其他代理，1 移动代理，2 无上下文或无代理，3 WIFI，4 电信代理
	 */
	public static int getNetworkType(Context context) {

		if (context == null) {
			return 2;
		}

		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = manager.getActiveNetworkInfo();

		if (info == null || !info.isAvailable()) {

			return 0;
		}

		/** 判断是否是wifi **/
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 3;
		}

		// A non-WIFI network is classified only by the system default proxy host, matched by
		// substring; a host matching neither address gives 0, and no host gives 2.
		String host = Proxy.getDefaultHost();

		if (host != null) {
			/** 移动代理地址10.0.0.172 **/
			if (host.indexOf("10.0.0.172") != -1) {

				return 1;
			}

			/** 电信代理地址10.0.0.200 **/
			if (host.indexOf("10.0.0.200") != -1) {

				return 4;
			}

			return 0;
		}

		return 2;
	}
}
