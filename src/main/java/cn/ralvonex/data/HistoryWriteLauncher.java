/*
 * Starts a background thread that runs a HistoryWriteTask, so the history write and the listeners'
 * refresh happen off the calling thread.
 */
package cn.ralvonex.data;

import android.content.Context;

import cn.ralvonex.model.BaseEntity;

public final class HistoryWriteLauncher {

  public static void start(Context context, BaseEntity item, int userId) {
    HistoryWriteTask runner = new HistoryWriteTask(item, context, userId);
    new Thread(runner).start();
  }
}
