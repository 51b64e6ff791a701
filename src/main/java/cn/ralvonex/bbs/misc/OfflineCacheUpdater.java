/*
 * Deletes the server-side mark for an OfflineCacheCallback's name and count, and removes the local
 * note record only after the server reports success.
 */
package cn.ralvonex.bbs.misc;

import cn.ralvonex.api.MarkCollectApi;
import cn.ralvonex.bbs.offline.OfflineNoteDao;
import cn.ralvonex.model.ResultCode;

final class OfflineCacheUpdater implements Runnable {
    private final OfflineCacheCallback task;

    private final int sortOrder;

    OfflineCacheUpdater(final OfflineCacheCallback task, final int userId) {
        this.task = task;
        sortOrder = userId;
    }

    @Override
    public void run() {
        final ResultCode result = MarkCollectApi.deleteMark(task.appContext, task.name, task.count, task.sortOrder);
        if (result != null && result.isSuccess()) {
            OfflineNoteDao.removeNote(task.appContext, task.name, task.count, sortOrder);
        }
    }

}
