/*
 * Static entry points that wrap each offline operation in an AsyncLoadTask: clearing update flags,
 * checking whether a note is stored, deleting a note and saving a note. Each listener does its
 * local database step in the background and may start another thread for the server call, so these
 * methods return at once. Input checks run here before any task starts and show an error toast
 * instead.
 */
package cn.ralvonex.bbs.misc;

import android.content.Context;

import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.bbs.R;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.util.StringUtils;
import cn.ralvonex.util.UiUtils;

/*
 * 离线缓存相关的异步任务操作类。
 */
public class OfflineTaskLauncher {

    private final static String TAG = OfflineTaskLauncher.class.getSimpleName();

    // === 下面几个函数是提供给各个Activity使用的,控制是否进行离线缓存操作.
    /**
     * 清除本地的更新标记，联网且已登录时再同步到服务器。
     */
    public static void runOfflineTask(final Context context, final int startRowId, final String token, final int threadCount, final UserAccount config) {
        if (context == null) return;
        // startRowId is the record id whose flags are cleared, and token becomes the name sent to
        // the server.
        new AsyncLoadTask(new OfflineImageTask(context, startRowId, config, token, threadCount)).execute();
    }

    // 结果完成后,直接调用监听函数,通知调用的线程.
    public static void runOfflineWithListener(final Context context, final int binCount, final String topicId, final OfflineResultListener listener, final UserAccount settings) {
        final Context applicationContext = context.getApplicationContext();
        // The callback gets the application context, and binCount and topicId become the page id
        // and text passed to findNoteId.
        new AsyncLoadTask(applicationContext, new OfflineStoreCallback(listener, applicationContext, binCount, topicId, settings), null, null).execute();
    }

    /**
     * 删除这个标签下的离线存储信息。
     */
    public static void startOfflineDownload(final Context context, final String title, final int rows, final UserAccount settings) {
        String tag = TAG;
        final Context applicationContext = context.getApplicationContext();
        // A blank title or a non-positive rows count stops with an error toast; e.g. rows 0 never
        // reaches the delete.
        if ((StringUtils.isBlank(title)) || (rows <= 0)) {
            UiUtils.showToast(applicationContext, R.string.text_offline_error_delete);
            return;
        }
        // Both contexts are passed: the caller's for the local delete and the application one for
        // the server step.
        new AsyncLoadTask(applicationContext, new OfflineCacheCallback(settings, context, title, rows, applicationContext), null, "").execute();
    }

    /**
     * 保存离线存储信息，已登录时再同步到服务器。
     */
    public static void startCachedDownload(final Context context, final String title, final int rowId, final String author, final int pages, final String token,
            final String shelfKeyToken, final int kind, final int siteFlag, final UserAccount settings) {
        String tag = TAG;
        // Title, author and token must be non-blank, and rowId and pages must be positive;
        // shelfKeyToken, kind and siteFlag pass through unchecked.
        if ((StringUtils.isBlank(title)) || (StringUtils.isBlank(author)) || (rowId <= 0) || (pages <= 0) || (StringUtils.isBlank(token))) {
            UiUtils.showToast(context, R.string.text_offline_error);
            return;
        }
        // The argument order shifts here: rowId becomes count, author becomes title, pages becomes
        // pageSize, token becomes extra and shelfKeyToken becomes detail in OfflineBlockTask.
        new AsyncLoadTask(context, new OfflineBlockTask(settings, context, title, rowId, author, pages, token, shelfKeyToken, kind, siteFlag), null, "").execute();
    }
}
