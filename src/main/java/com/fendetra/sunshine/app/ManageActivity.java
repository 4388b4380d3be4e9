/*
 * Starts ManageService when it is not already running, then binds to it so that
 * ManageServiceConnection can fill in manageService once the connection is up. manageService stays
 * null until onServiceConnected runs, so callers must check it first. On destroy the activity
 * stops the service and unbinds, using the connection object created in bindManageService.
 */
package com.fendetra.sunshine.app;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;

import com.fendetra.sunshine.helper.ServiceChecker;
import com.fendetra.sunshine.remote.IManage;

public class ManageActivity extends Activity {
	private ManageServiceConnection serviceConnection;
	public IManage manageService;

	/*
	 * 绑定ManageService，连接后通过IManage接口访问服务。
	 */
	private void bindManageService() {
		//创建Intent并指定ManageService服务
		Intent bindIntent = new Intent(this, ManageService.class);
		//创建服务连接
		serviceConnection = new ManageServiceConnection(this);
		//绑定指定的服务
		//当服务未被创建时，则创建。
		bindService(bindIntent, serviceConnection, Service.BIND_AUTO_CREATE);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //ManageService未运行时先启动它。
		if(!ServiceChecker.isServiceRunning(getApplicationContext(), ManageService.class.getName())){
			startService(new Intent(this, ManageService.class));
		}
		//绑定ManageService
		bindManageService();
    }
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// A service that is both started and bound is destroyed only after the stop request and
		// the unbind below have both taken effect.
		stopService(new Intent(this,ManageService.class));
		unbindService(serviceConnection);
	}
    
}
