/*
 * Turns package install and removal broadcasts into PackageListener calls, passing 1 for an
 * install and 0 for a removal.
 */
package com.fendetra.sunshine.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PackageReceiver extends BroadcastReceiver {
	/**
	 * This must be set before broadcasts arrive; a null listener's exception is caught and logged.
	 */
	private PackageListener listener;
	
	public void setListener(PackageListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
			String dataStr = intent.getDataString();  
			// Everything after the first colon of the data URI is kept, so
			// "package:com.example.app" gives "com.example.app".
			String packageName = dataStr.substring(dataStr.indexOf(":")+1, dataStr.length());  
			try {
				listener.onPackageChanged(1, packageName);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("MyInstalledReceiver", "回调接口："+listener);
			}
		}
		// Removal is checked on its own, and EXTRA_REPLACING is not inspected, so an app update
		// can reach the listener as a removal followed by an install.
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){  
			String dataStr = intent.getDataString();  
            String packageName = dataStr.substring(dataStr.indexOf(":")+1, dataStr.length());  
            try {
            	listener.onPackageChanged(0, packageName);
            } catch (Exception e) {
            	e.printStackTrace();
            	Log.e("MyInstalledReceiver", listener+"回调接口："+listener);
            }
		}  
	}
}
