/*
 * Receives broadcasts and forwards every one unchanged to its superclass.
 */
package com.fendetra.sunshine.receiver;

import android.content.Context;
import android.content.Intent;

public class MyReceiver extends com.lllfy.newad.a {
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}
}
