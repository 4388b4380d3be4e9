/*
 * Builds a centered toast from the toast layout with custom text and text color.
 */
package com.fendetra.sunshine.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fendetra.xrfg20160722.R;

public class ToastUtil {
	public static Toast makeToast(Context ctx,String des, int duration,int textColor) {
		Toast toast = new Toast(ctx);
		toast.setDuration(duration);
		// The layout must contain a TextView with id toast_des, which receives the message and the
		// color.
		View v = LayoutInflater.from(ctx).inflate(R.layout.toast, null);
		TextView tv = (TextView) v.findViewById(R.id.toast_des);
		tv.setText(des);
		tv.setTextColor(textColor);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(v);
		// The toast is returned unshown; the caller must call show().
		return toast;
	}
}
