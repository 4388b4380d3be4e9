/*
 * Starts and cancels download threads for DownloadTask entries and passes their progress and
 * status straight on to a TransferListener, on the download thread that reports them.
 * dispatchQuery lets a consumer read the dispatcher's task list, then runs onBatch over that same
 * list, where each task's state picks the action: 1 cancels a running thread and removes it from
 * the map, 2 starts a thread unless a live one already exists for that id. Running threads are
 * kept in a map keyed by task id, shared by onBatch and startDownload.
 */
package com.fendetra.sunshine.download;

import android.content.Context;
import android.os.Environment;

import com.fendetra.sunshine.model.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadManager implements TransferCallback,BatchListener {
	private Context context;
	
	
	
	// Mapping of Download Task ID -> Download Thread
	private HashMap running =
			new HashMap();

	private final int maxConcurrent = 1;

	private Dispatcher dispatcher;

	private TransferListener listener;
	/**
	 * Setup the download manager.
	 */
	public void setup() {
	}
	
	public DownloadManager(Context context ,TransferListener listener) {
		this.context = context;
		this.listener = listener;
		setup();
		dispatcher = new Dispatcher();
	}
	@Override
	public void onProgress(long completed, long total, Object task) {
		listener.onProgress(completed, total, task);
	}
	
	/**
	 * Any change the consumer makes to the list or its tasks is what the following onBatch call
	 * acts on.
	 */
	public void dispatchQuery(TaskListConsumer consumer)  {
			dispatcher.readTasks(consumer);
			notifyDispatcher(null);
	}
	
	
	@Override
	public void onStatus(Object task, int status) {
		listener.onStatus(task, status);
	}

	@Override
	public void onBatch(ArrayList tasks, Object cookie) {
		for(DownloadTask task : (ArrayList<DownloadTask>) tasks) {
			
			
			DownloadThread thread =(DownloadThread)running.get(task.getTaskId());

			switch(task.getState()) {
			// Cancel the running download
			case 1:
				if(thread != null) {
					thread.cancel();
					running.remove(task.getTaskId());
				}
				break;
				
			// Start the download unless it is already running
			case 2:{
				
				File dir =Environment.getExternalStorageDirectory();
				File file=null;
				if(task.getType()!=null){
					file=new File(dir.toString()+"/livewallpaper365/download/aer");
				}else{
					file=new File(dir.toString()+"/livewallpaper365/download/wallpaper");
				}
				
				if(thread == null) {
					startDownload(file,task);
				} else if(!thread.isAlive()) {
					startDownload(file,task);
				}
			}
				break;
			}
		}
	}
	
	private void startDownload(File dir, DownloadTask task){
		// Start new thread
		DownloadThread newThread =
				new DownloadThread(
						context,
						task.getApkUrl(),
						dir,
						task,
						this);
		newThread.start();
		// Stash it
		running.put(task.getTaskId(), newThread);
	}
	
	private void notifyDispatcher(Object cookie) {
			dispatcher.dispatch(this, cookie);
	}

}
