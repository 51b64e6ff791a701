/*
 * Starts or stops one row's offline download when its action button is tapped. A READY or
 * DOWNLOADING item gets its task marked STOPED and the new state saved through DownloadDao, and
 * any other state passes the task to DownloadLauncher to start.
 */
package cn.ralvonex.bbs.adapter;

import android.content.Context;
import android.view.View;

import cn.ralvonex.bbs.download.DownloadLauncher;
import cn.ralvonex.model.CollectItem;
import cn.ralvonex.model.DownloadState;
import cn.ralvonex.model.UniqueItem;
import cn.ralvonex.offline.DownloadDao;

final class DownloadClickListener implements View.OnClickListener {

    private final DownloadCursorAdapter adapter;

    private final CollectItem item;

    private final Context context;

    private final UniqueItem task;

    DownloadClickListener(DownloadCursorAdapter adapter, CollectItem item, Context context, UniqueItem task) {
        this.adapter = adapter;
        this.item = item;
        this.context = context;
        this.task = task;
    }

    @Override
    public final void onClick(View view) {
        // The state comes from the item captured when the row was bound, so it is the state the
        // row last showed.
        DownloadState state = item.getDownloadState();
        if (state == DownloadState.READY || state == DownloadState.DOWNLOADING) {
            task.setSettings(DownloadState.STOPED);
            DownloadDao.updateDownloadState(context, task);
        } else {
            DownloadLauncher.startDownloadFor(context, task);
        }
    }
}
