/*
 * Sends an OfflineBlockTask's saved note to MarkCollectApi.addMarkDetailed on its own thread and,
 * only on a successful result, marks the local record as updated.
 */
package cn.ralvonex.bbs.misc;

import cn.ralvonex.api.MarkCollectApi;
import cn.ralvonex.bbs.offline.OfflineNoteDao;
import cn.ralvonex.model.ResultCode;

final class OfflineBlockUpdater implements Runnable {
    private final OfflineBlockTask task;

    /**
     * User id resolved by the task, used only for the local update.
     */
    private final int sortOrder;

    OfflineBlockUpdater(final OfflineBlockTask task, final int userId) {
        this.task = task;
        sortOrder = userId;
    }

    @Override
    public void run() {
        final ResultCode result = MarkCollectApi.addMarkDetailed(task.context, task.name, task.title, task.count, task.pageSize, task.extra, task.flagA, task.flagB, task.sortOrder);
        if (result != null && result.isSuccess()) {
            OfflineNoteDao.markUpdated(task.context, task.name, task.count, sortOrder);
        }
    }
}
