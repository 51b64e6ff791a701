/*
 * Looks up an offline note's id in the background and tells a listener whether it exists. The
 * background step returns the id from OfflineNoteDao.findNoteId boxed as a Long, and the
 * completion step turns it into a boolean.
 */
package cn.ralvonex.bbs.misc;

import android.content.Context;

import cn.ralvonex.async.AsyncLoadDataListener;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.bbs.offline.OfflineNoteDao;
import cn.ralvonex.model.UserAccount;

final class OfflineStoreCallback implements AsyncLoadDataListener {
    private final OfflineResultListener listener;
    private final Context context;
    private final int pageId;
    private final String text;
    private final UserAccount sortOrder;

    OfflineStoreCallback(final OfflineResultListener listener, final Context context, final int pageId, final String text, final UserAccount sortOrder) {
        this.listener = listener;
        this.context = context;
        this.pageId = pageId;
        this.text = text;
        this.sortOrder = sortOrder;
    }

    @Override
    public Object onGetAsyncLoadData(final AsyncLoadTask task, final Object params) {
        final long result = OfflineNoteDao.findNoteId(context, pageId, text, sortOrder);
        return result;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(final Object asyncData, final Object result) {
        // Anything but a Long above zero (null, 0 or a negative id) reports false; with no
        // listener nothing is called.
        if (listener != null && result instanceof Long && ((Long) result).longValue() > 0) {
            listener.onFinished(true);
        } else if (listener != null) {
            listener.onFinished(false);
        }
    }
}
