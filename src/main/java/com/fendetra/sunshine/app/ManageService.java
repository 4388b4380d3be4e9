/*
 * Keeps download tasks in memory in the downloads map, keyed by task id, and in ManageDao,
 * restoring them when the service starts. Add requests become Node items on a TaskQueue, which is
 * given this service as its consumer; accept turns each node into database writes and then asks
 * DownloadManager to dispatch. DownloadManager reports back through onProgress, onStatus and
 * onTaskList, and each change is broadcast on downloadAction. The database, map, queue and manager
 * are all null until onStart runs, so binder calls depend on the service having been started.
 */
package com.fendetra.sunshine.app;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.fendetra.sunshine.dao.AerWallpaperBean;
import com.fendetra.sunshine.dao.WallpaperInfoBean;
import com.fendetra.sunshine.db.ManageDao;
import com.fendetra.sunshine.download.DownloadManager;
import com.fendetra.sunshine.download.Node;
import com.fendetra.sunshine.download.QueueConsumer;
import com.fendetra.sunshine.download.TaskListConsumer;
import com.fendetra.sunshine.download.TaskQueue;
import com.fendetra.sunshine.download.TransferListener;
import com.fendetra.sunshine.helper.PathUtils;
import com.fendetra.sunshine.helper.Settings;
import com.fendetra.sunshine.helper.StatsReporter;
import com.fendetra.sunshine.model.DownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Service owning the download queue: requests arrive through ManageBinder, are queued as
 * Node items, applied in accept, and progress and status are broadcast on downloadAction.
 */
public class ManageService extends Service implements TransferListener,QueueConsumer,TaskListConsumer{
	/**
	 * Set in onStart and read by ManageBinder.isRunning.
	 */
	boolean running = false;
	private ManageDao database;
	private Binder binder = new ManageBinder(this);
	/**
	 * Raw map from task id string to DownloadTask, created in onStart and shared with
	 * ManageBinder.getState.
	 */
	HashMap downloads;
	ArrayList downloadInfos = new ArrayList();
	public static String downloadAction;
	//下载任务队列
	private TaskQueue queue;
	//下载调度器
	private DownloadManager notifier;
	
	/**
	 * Loads every saved task into downloadInfos under the database lock, indexes the tasks by id
	 * in downloads, then calls dispatchQuery with the service as consumer so the manager can pick
	 * them up.
	 */
	private void restoreDownloads() {
		synchronized (this.database) {
			this.database.loadAll(this.downloadInfos);
		}
		DownloadTask info;
		for(Iterator it=downloadInfos.iterator();it.hasNext();){
			info = (DownloadTask)it.next();
			this.downloads.put(info.getTaskId(), info);
		}
		this.notifier.dispatchQuery(this);
	}
	
	/**
	 * 添加下载任务
	 * @param taskId 任务id
	 * @param name 任务名称
	 * @param imageUrl 预览图url
	 * @param apkUrl 下载url
	 * @param packageName 应用包名
	 * @param versionCode apk版本号
	 * @param version release版本号
	 * @param type 壁纸类型
	 * @return 0 新任务已加入队列  1 任务已存在
	 */
	public int addDownload(String taskId,String name,String imageUrl,String apkUrl,
			String packageName,String versionCode,String version,String type,int taskState){
		// An unknown id gets two separate objects. info, with state 0, is queued. newTask, with
		// state 2, goes into the map, so getState reports 2 for a new task.
		DownloadTask info = (DownloadTask)this.downloads.get(taskId);
		DownloadTask newTask = null;
		if (info == null) {
			info = new DownloadTask();
			info.setApkUrl(apkUrl);
			info.setTaskId(taskId);
			info.setImageUrl(imageUrl);
			info.setName(name);
			info.setPackageName(packageName);
			info.setVersionCode(versionCode);
			info.setVersion(version);
			info.setType(type);
			info.setState(0);
			
			//添加下载记录
			newTask = new DownloadTask();
			newTask.setApkUrl(apkUrl);
			newTask.setTaskId(taskId);
			newTask.setImageUrl(imageUrl);
			newTask.setName(name);
			newTask.setPackageName(packageName);
			newTask.setVersionCode(versionCode);
			newTask.setVersion(version);
			newTask.setType(type);
			newTask.setState(2);//下载
			
			downloads.put(taskId, newTask);
		}
		int state = 0;
		// The stored state is turned into a command. Paused (1) becomes resume (2), running (2)
		// becomes pause (1), and failed (5) becomes requeue (2). Every other state, including a
		// new task's 0, stays 0. For example, an existing task in state 1 is queued with 2 and the
		// call returns 1.
		switch (info.getState()) {
			case 1:
				state = 2;//任务暂停中
				break;
			case 2:
				state = 1;//任务执行中
				break;
			case 3:
				break;
			case 5:
				state = 2;//任务失败需要重新添加到队列中
				break;
		}
		// A requested state of 3 is the cancel command.
		if (taskState == 3) {
			state = 3;
		}
		info.setState(state);
		// A node is queued in every case, including duplicates and cancels.
		Node node = new Node();
		node.data = info;
		this.queue.enqueue(node);
		// newTask is null only when the task already existed, so that case returns 1; a new task
		// returns its translated state, which is 0, or 3 when it is cancelled.
		if (newTask==null) {
			return 1;
		}else {
			return state;
		}
	}
	
	@Override
	public void onProgress(long progress, long total, Object source) {
		// source must be the DownloadTask that was handed to the manager; any other type fails the
		// cast.
		DownloadTask info = (DownloadTask)source;
		broadcastState(info.getTaskId(), info.getState(), progress, total);
	}
	
	/**
	 * Applies a queued command. 0 inserts a database record stored as 2 unless the id already
	 * exists. 1 and 2 record pause and resume. 3 changes only the in-memory state. Every path ends
	 * with dispatchQuery so the manager sees the change. Each database access is made under the
	 * database lock.
	 */
	@Override
	public void accept(Node node) {
        DownloadTask info = (DownloadTask)node.data;
        switch (info.getState()) {
        case 0:
        	Log.e("ManageService", "--  下载  --");
        	synchronized (this.database) {
    			if (!this.database.exists(info.getTaskId())){
    				this.database.insert(info.getTaskId(), info.getName(),info.getImageUrl(),
    						info.getApkUrl(),info.getPackageName(),info.getVersionCode(),
    						info.getVersion(),info.getType(),2);
    			}
    		}
        	break;
        case 1:
        	Log.e("ManageService", "--  暂停  --");
        	synchronized (this.database) {
    			this.database.updateState(info.getTaskId(), 1);
    		}
        	info.setState(1);//下载暂停中
        	break;
        case 2:
        	Log.e("ManageService", "--  继续  --");
        	synchronized (this.database) {
    			this.database.updateState(info.getTaskId(), 2);
    		}
        	info.setState(2);
        	break;
        case 3:
        	Log.e("ManageService", "--  取消  --");
        	info.setState(3);
        	break;
        	
        }
        this.notifier.dispatchQuery(this);
	}

	/**
	 * 100 marks success, stores state 4, broadcasts it and reports a stats record. 105 broadcasts
	 * failure and drops the task from the map and the database. 106 only broadcasts a pause. Any
	 * other code is ignored.
	 */
	@Override
	public void onStatus(Object target, int state) {
        DownloadTask info = (DownloadTask)target;
		
		switch (state) {
			case 100: {
				Object obj = null;
				synchronized (this.database) {
        			this.database.updateState(info.getTaskId(), 4);
        		}
	        	broadcastState(info.getTaskId(), 4, -1, -1);//下载成功
	        	
	        	// A non-null type selects the AerWallpaperBean record. The id passed is the part
	        	// of the task id after the underscore.
	        	if (info.getType()!=null) {
	        		obj = new AerWallpaperBean(PathUtils.idAfterUnderscore(info.getTaskId()), 
	        				info.getName(),info.getType(), info.getApkUrl(),info.getPackageName(),info.getImageUrl());
				}else {
					obj = new WallpaperInfoBean(PathUtils.idAfterUnderscore(info.getTaskId()),
							info.getName(), info.getImageUrl(), info.getApkUrl(), 
							info.getPackageName(),info.getVersion(),info.getVersionCode());
				}
	        	StatsReporter.getInstance().enqueue(obj,4,info.getTaskId(), Settings.userId);
				break;
			}
			case 105: {
				broadcastState(info.getTaskId(), 5, -1, -1);//下载失败
				// Once the task is removed, a later addDownload with the same id is treated as a
				// new task and returns 0.
				downloads.remove(info.getTaskId());
				synchronized (this.database) {
        			this.database.delete(info.getTaskId());
        		}
				break;
			}
			case 106: {
				Log.e("ManageService", info.getName() + " 暂停");
				broadcastState(info.getTaskId(), 1, -1, -1);//下载暂停
				break;
			}
		}
	}
	
	/**
	 * progress and length are -1 for pure state changes that carry no progress.
	 */
	public synchronized void broadcastState(String taskId,int taskState,long progress,long length){
		// Receivers must use these extra keys exactly as written.
		Intent intent = new Intent(downloadAction);
		intent.putExtra("_id",taskId);
		intent.putExtra("_state",taskState);
		intent.putExtra("_progress",progress);
		intent.putExtra("_file_lenght",length);
		sendBroadcast(intent);
	}
	
	@Override
	public void onTaskList(ArrayList tasks) {
		synchronized (this.database) {
			this.database.loadAll(tasks);
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	/**
	 * Every call rebuilds the database, map, queue and manager and replaces the previous ones.
	 * ManageActivity calls startService only when ServiceChecker reports the service is not
	 * running.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		// downloadAction is set before restoreDownloads, because the dispatch started there can
		// lead to broadcasts.
		downloadAction = getPackageName() + ".DOWNLOAD";
		running = true;
		this.database = new ManageDao(this);
		this.downloads = new HashMap();
		this.queue = new TaskQueue(this);
		this.notifier = new DownloadManager(this,this);
		restoreDownloads();
	}
}
