/*
 * Runs queued offline downloads one item at a time on the IntentService worker thread.
 * onHandleIntent pulls items from DownloadDao and prepares each with DownloadHelper. It then
 * downloads the pages in order, recording depth and state after each step, so a task stopped
 * partway can resume from its saved depth. The static instance is set in onCreate and cleared in
 * onDestroy, which also has DownloadDao stop all downloads.
 */
package cn.ralvonex.download;

import android.app.IntentService;
import android.content.Intent;

import cn.ralvonex.model.DownloadState;
import cn.ralvonex.model.UniqueItem;
import cn.ralvonex.offline.DownloadDao;

/**
 * 下载服务
 */
public class DownloadService extends IntentService {

    private static final String TAG = DownloadService.class.getName();

    private static DownloadService instance = null;

    public DownloadService() {
        super(TAG);
    }

    public DownloadService(String name) {
        super(name);
    }

    /**
     * The previous item's id is passed to DownloadDao.queryNextItem; the first call passes 0.
     */
    protected UniqueItem getTask(int lastTaskId) {
        return DownloadDao.queryNextItem(this, lastTaskId);
    }

    /**
     * Empty hook called from onCreate after instance is set; a subclass may override it.
     */
    protected void onReady() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        onReady();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;

        DownloadDao.stopAllDownloads(this);
    }

    // 逐个处理任务,直到没有待处理的任务
    @Override
    protected void onHandleIntent(Intent intent) {
        // lastTaskId is assigned in the loop condition, so every continue still passes the current
        // item's id to the next getTask call.
        int lastTaskId = 0;
        UniqueItem item;
        do {
            item = getTask(lastTaskId);
            if (null == item) {
                break;
            }
            int type = item.getType();
            if (type == 0) {
                DownloadHelper.reportDownload(this, item);
            }
            // A failed preparation is recorded as FAILED, unless prepareDownload already marked
            // the item NOEXISTS.
            if (!DownloadHelper.prepareDownload(this, item)) {
                if (item.getSettings() != DownloadState.NOEXISTS) {
                    item.setSettings(DownloadState.FAILED);
                }
                DownloadDao.updateDownloadState(this, item);
                continue;
            }
            DownloadDao.updateItem(this, item);
            if (type == 0) {
                // A forum item whose saved depth already reaches its page count is completed
                // without fetching any page.
                if (item.getDepth() >= item.getRank()) {
                    item.setDepth(item.getRank());
                    item.setSettings(DownloadState.COMPLETED);
                    item.setEnabled(true);
                    DownloadDao.markCompleted(this, item);
                    continue;
                }
            }

            item.setSettings(DownloadState.DOWNLOADING);
            DownloadDao.updateDownloadState(this, item);
            if (type == 2 || type == 1) {
                // 下载电子书和博客时首先上报
                DownloadHelper.reportDownload(this, item);
            }
            // A blog is a single page, so it finishes or fails in one call and skips the page
            // loop.
            if (type == 1) {
                if (DownloadHelper.downloadSingle(this, item)) {
                    item.setSettings(DownloadState.COMPLETED);
                    item.setEnabled(true);
                    DownloadDao.markCompleted(this, item);
                } else {
                    item.setSettings(DownloadState.FAILED);
                    DownloadDao.updateDownloadState(this, item);
                }
                continue;
            }
            // Depth holds the last stored page, so a resumed task fetches that page again: depth 4
            // restarts at page 4, and depth 0 starts at page 1.
            int currentPage = item.getDepth();
            if (0 == currentPage) {
                currentPage = 1;
            }
            // A page count of zero gives nothing to download, so the task is marked FAILED.
            if (item.getRank() == 0) {
                item.setSettings(DownloadState.FAILED);
                DownloadDao.updateDownloadState(this, item);
                continue;
            }

            // 如果中途发现该任务状态已被停止、已下载完成、或已失败，则停止处理后续页面
            while (currentPage <= item.getRank()
                    && DownloadState.DOWNLOADING == DownloadDao.queryDownloadState(this, item.getId())) {
                boolean success = false;
                if (type == 2) {
                    success = DownloadHelper.downloadBookPage(this, item, currentPage);
                } else {
                    success = DownloadHelper.downloadPage(this, item, currentPage);
                }
                // One failed page fails the whole task and leaves depth at the last stored page.
                if (!success) {
                    item.setSettings(DownloadState.FAILED);
                    DownloadDao.updateDownloadState(this, item);
                    break;
                }
                // The last page completes the task. For rank 3, pages 1 and 2 only update depth,
                // and page 3 sets depth to 3 and marks the task completed.
                if (currentPage >= item.getRank()) {
                    item.setSettings(DownloadState.COMPLETED);
                    item.setEnabled(true);
                    item.setDepth(item.getRank());
                    DownloadDao.markCompleted(this, item);
                    break;
                }
                item.setDepth(currentPage);
                DownloadDao.updatePageInfo(this, item);
                currentPage++;
            }
        } while ((lastTaskId = item.getId()) > 0);
    }

    /**
     * Delegates to IntentService, which queues the intent for onHandleIntent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

}
