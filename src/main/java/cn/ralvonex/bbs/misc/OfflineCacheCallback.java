/*
 * Listener that deletes an offline note locally for the current user. If the delete succeeds and
 * an account is present, it starts OfflineCacheUpdater to remove the matching mark on the server.
 * The activity context is used for the local delete, and the updater uses the application context
 * kept alongside it.
 */
package cn.ralvonex.bbs.misc;

import android.content.Context;

import cn.ralvonex.async.AsyncLoadDataListener;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.bbs.offline.OfflineNoteDao;
import cn.ralvonex.model.UserAccount;

final class OfflineCacheCallback implements AsyncLoadDataListener {
    final UserAccount sortOrder;

    final Context context;

    final String name;

    final int count;

    final Context appContext;

    OfflineCacheCallback(final UserAccount sortOrder, final Context activityContext, final String name, final int count, final Context appContext) {
        this.sortOrder = sortOrder;
        context = activityContext;
        this.name = name;
        this.count = count;
        this.appContext = appContext;
    }

    @Override
    public Object onGetAsyncLoadData(final AsyncLoadTask task, final Object params) {
        int userId = 0;
        // User id 0 stands for no account, and such deletes stay local only.
        if (sortOrder == null) userId = 0;
        else userId = sortOrder.getUserId();
        final boolean deleteStat = OfflineNoteDao.deleteNote(context, name, count, userId);
        if (deleteStat) {// 只有删除成功的时候才进行联网操作.
            if (sortOrder != null) new Thread(new OfflineCacheUpdater(this, userId)).start();
        }
        return deleteStat;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(final Object asyncData, final Object result) {
    }

}
