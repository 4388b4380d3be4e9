/*
 * Gives the service's binder to ManageActivity as an IManage. On disconnect it sets the reference
 * back to null, so the activity sees null while no service is attached.
 */
package com.fendetra.sunshine.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fendetra.sunshine.remote.ManageStub;

class ManageServiceConnection implements ServiceConnection
{
  final ManageActivity activity;

  public ManageServiceConnection(ManageActivity activity)
  {
    this.activity = activity;// 活动
    System.out.println("ManageServiceConnect()");
  }
  
  public void onServiceConnected(ComponentName name, IBinder binder)
  {
	// 将服务返回的IBinder转换为IManage接口
	this.activity.manageService = ManageStub.asInterface(binder);
  }

  public void onServiceDisconnected(ComponentName name)
  {
    this.activity.manageService = null;
  }
}
