/*
 * Listener that clears the local update flags for one offline record id. If the network is up and
 * an account is present, it then starts OfflineImageUpdater to push the record's name and page
 * size to the server. It always returns null, so the completion callback has nothing to report.
 */
package cn.ralvonex.bbs.misc;

import android.content.Context;

import cn.ralvonex.async.AsyncLoadDataListener;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.bbs.offline.OfflineNoteDao;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.util.UiUtils;

final class OfflineImageTask implements AsyncLoadDataListener {
    final Context context;

    final int id;

    final UserAccount settings;

    final String name;

    final int pageSize;

    OfflineImageTask(final Context context, final int id, final UserAccount settings, final String name, final int pageSize) {
        this.context = context;
        this.id = id;
        this.settings = settings;
        this.name = name;
        this.pageSize = pageSize;
    }

    @Override
    public Object onGetAsyncLoadData(final AsyncLoadTask task, final Object params) {
        OfflineNoteDao.clearUpdateFlags(context, id);
        if (UiUtils.isNetworkAvailable(context) && settings != null) new Thread(new OfflineImageUpdater(this)).start();
        return null;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(final Object asyncData, final Object result) {
    }

}
