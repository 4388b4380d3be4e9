/*
 * Callback that receives the task list, as Dispatcher.readTasks passes it under its lock.
 */
package com.fendetra.sunshine.download;

import java.util.ArrayList;

public interface TaskListConsumer {
   public void onTaskList(ArrayList tasks);
}
