package com.fendetra.sunshine.app;

import com.fendetra.sunshine.model.DownloadTask;
import com.fendetra.sunshine.remote.ManageStub;

/**
 * ManageService的Binder实现，将调用转交给服务。
 */

class ManageBinder extends ManageStub{
    final ManageService service;
    
    ManageBinder(ManageService service){
      this.service = service;
    }
    
    /**
     * 查询任务状态
     * @return 状态 0 未下载 1 任务暂停 2 下载中 3 任务取消 4 下载成功 5 下载失败
     */
    public int getState(int taskId){
    	int taskState = 0;
    	// The map is keyed by String task ids, so the id is looked up in that form.
    	DownloadTask info = (DownloadTask)this.service.downloads.get(String.valueOf(taskId));
    	if (info!=null) {
    		taskState = info.getState();
		}
    	return taskState;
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
    	// Returns 1 for an existing task, otherwise the translated state.
    	return this.service.addDownload(taskId,name,imageUrl,apkUrl,packageName,versionCode,version,type,taskState);
	}
    
    /**
     * 查询服务的running标记
     */
    public boolean isRunning(){
    	// Set once the service has started its queue.
    	return this.service.running;
    }
    
    
}
