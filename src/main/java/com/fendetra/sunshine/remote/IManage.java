/*
 * Calls that ManageService exposes across processes. ManageStub serves them as binder transactions
 * 1, 2 and 3, and ManageProxy sends them.
 */
package com.fendetra.sunshine.remote;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * ManageService对外提供的跨进程接口。
 */

public interface IManage extends IInterface{

	public int getState(int taskId) throws RemoteException;
	public int addDownload(String taskId, String name, String imageUrl, String apkUrl,
			String packageName, String versionCode, String version, String type,int taskState) throws RemoteException;
	public boolean isRunning()throws RemoteException;
}
