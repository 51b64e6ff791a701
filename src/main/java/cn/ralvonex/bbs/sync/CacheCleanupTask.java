/*
 * Runnable that updates the forum history timestamp on its own thread and discards any exception,
 * so the thread ends quietly.
 */
package cn.ralvonex.bbs.sync;

import android.content.Context;

import cn.ralvonex.bbs.data.ForumHistoryManager;

final class CacheCleanupTask implements Runnable {
    private final Context context;

    CacheCleanupTask(final Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            ForumHistoryManager.updateHistoryTimestamp(context);
        } catch (Exception e) {
        }
    }
}
