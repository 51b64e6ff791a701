/*
 * Listener run by AsyncLoadTask that saves an offline note record locally through
 * OfflineNoteDao.upsertNote. When the save succeeds and an account is present, it starts
 * OfflineBlockUpdater on a new thread to register the same record with the server. The fields are
 * package-visible because the updater reads them directly from this object.
 */
package cn.ralvonex.bbs.misc;

import android.content.Context;

import cn.ralvonex.async.AsyncLoadDataListener;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.bbs.offline.OfflineNoteDao;
import cn.ralvonex.model.UserAccount;

final class OfflineBlockTask implements AsyncLoadDataListener {
    final Context context;

    /**
     * Holds the account passed as settings; null stores the note under user id 0 and skips the
     * server step.
     */
    final UserAccount sortOrder;

    final String name;

    final int count;

    final String title;

    final int pageSize;

    final String extra;

    final String detail;

    final int flagA;

    final int flagB;

    OfflineBlockTask(final UserAccount settings, final Context context, final String name, final int count, final String title, 
            final int pageSize, final String extra, final String detail, final int flagA, final int flagB) {
        sortOrder = settings;
        this.context = context;
        this.name = name;
        this.count = count;
        this.title = title;
        this.pageSize = pageSize;
        this.extra = extra;
        this.detail = detail;
        this.flagA = flagA;
        this.flagB = flagB;
    }

    @Override
    public Object onGetAsyncLoadData(final AsyncLoadTask task, final Object params) {
        int userId = 0;
        if (sortOrder == null) userId = 0;
        else userId = sortOrder.getUserId();
        final long detailId = OfflineNoteDao.upsertNote(context, name, count, title, pageSize, extra, detail, flagA, flagB, userId);
        if (detailId > 0) {// 这个表示已经存好了.
            // The thread is not awaited, so the local id is returned before the server call
            // finishes.
            if (sortOrder != null) new Thread(new OfflineBlockUpdater(this, userId)).start();
        }
        return detailId;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(final Object asyncData, final Object result) {
    }
}
