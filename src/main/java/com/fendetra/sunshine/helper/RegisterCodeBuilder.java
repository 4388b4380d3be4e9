/*
 * Builds a device registration code. It is a pipe-separated record of the product name and title
 * from the init.xml asset, the device or Wi-Fi identifier, the subscriber ID, the model, the
 * channel pair, the Android release, the network type and the app version. The record is
 * Base64-encoded and padded with random characters. The channel pair is static state that
 * setChannel fills; without that call it reads 0*0.
 */
package com.fendetra.sunshine.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.fendetra.sunshine.dao.Item;
import com.fendetra.sunshine.net.NetUtil;

import java.io.InputStream;

public class RegisterCodeBuilder {

	private static int channelCode;

	private static int subChannel;

	/**
	 *
	 * @param context
	 * @return 등록 코드를 만들어서 돌려준다.
	 *
	 */
	public static String buildRegisterCode(Context context) {
		StringBuffer sb = new StringBuffer();
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		PackageInfo pi = PackageInfoUtil.getPackageInfo(context);

		// If init.xml cannot be read or parsed, the name and title are left out and the record
		// begins with the separator.
		try {
			InputStream is = context.getAssets().open("init.xml");
			ProductXmlParser pxp = new ProductXmlParser();
			Item item = pxp.parse(is);
			is.close();
			sb.append(item.getName());
			sb.append("|");
			sb.append(item.getTitle());
		} catch (Exception e) {
			Log.e("RegisterInfo", "渠道号:" + e.toString());
		}

		String deviceId = tm.getDeviceId();
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		WifiInfo wi = wm.getConnectionInfo();
		String macAddr = wi.getMacAddress();

		sb.append("|");
		// Falls back to the Wi-Fi MAC address when the device ID is null.
		if (deviceId != null) {
			sb.append(deviceId);
		} else {
			sb.append(macAddr);
		}

		sb
				.append("|")
				.append(
						tm.getSubscriberId() == null ? "" : tm
								.getSubscriberId());
		sb.append("|").append(Build.MODEL == null ? "" : Build.MODEL);
		// The channel pair is written as code*sub, e.g. setChannel(12, 3) gives 12*3.
		sb.append("|").append(channelCode).append("*").append(subChannel);
		String androidVer = Build.VERSION.RELEASE;
		sb.append("|").append(androidVer);
		sb.append("|").append(0);
		int networkType = NetUtil.getNetworkType(context);
		sb.append("|").append(networkType);
		sb.append("|");
		if (pi != null) {

			sb.append(pi.versionName);
		}

		sb.append("|");
		if (pi != null) {

			sb.append(pi.versionCode);
		}

		sb.append("|").append(pi.packageName);

		// 앞쪽에 2자리 임의의 영숫자열.
		String pre = RandomStringGenerator.randomString(2);

		// 뒤쪽에 3자리 임의의 영숫자열.
		String post = RandomStringGenerator.randomString(3);

		// The record bytes use the platform default charset. Base64.DEFAULT wraps long output at
		// 76 characters and ends with a newline. A reader must drop the first 2 and the last 3
		// characters before decoding.
		return pre
				+ Base64.encodeToString(sb.toString().getBytes(), Base64.DEFAULT) + post;
	}

	public static void setChannel(int channelCode, int subChannel) {
		RegisterCodeBuilder.channelCode = channelCode;
		RegisterCodeBuilder.subChannel = subChannel;
	}
}
