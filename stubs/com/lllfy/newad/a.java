/*
 * Stand-in for the ad SDK's broadcast receiver. The ad SDK is not served anywhere, so this plain
 * stand-in only lets receiver.MyReceiver build and run: it receives and does nothing.
 */
package com.lllfy.newad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class a extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
