/*
 * Calls MarkCollectApi.updateMark with the task's name, page size and account, and clears the
 * local info-changed flag for the task's id only when the result reports success.
 */
package cn.ralvonex.bbs.misc;

import cn.ralvonex.api.MarkCollectApi;
import cn.ralvonex.bbs.offline.OfflineNoteDao;
import cn.ralvonex.model.ResultCode;

final class OfflineImageUpdater implements Runnable {
    private final OfflineImageTask task;

    OfflineImageUpdater(final OfflineImageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        final ResultCode result = MarkCollectApi.updateMark(task.context, task.name, task.pageSize, task.settings);
        if (result != null && result.isSuccess()) OfflineNoteDao.clearInfoChanged(task.context, task.id);
    }

}
