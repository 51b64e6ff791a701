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

    /**
     * Points at the running service between onCreate and onDestroy, and is null otherwise.
     */
    private static DownloadService instance = null;

    public DownloadService() {
        super(TAG);
    }

    public DownloadService(String name) {
        super(name);
    }

    protected UniqueItem getTask(int lastTaskId) {
        return DownloadDao.queryNextItem(this, lastTaskId);
    }

    /**
     * Hook run in onCreate after the instance is set. It is empty here.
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
        // Each pass asks for the task after lastTaskId. The loop ends when no task is left or a
        // task id is not positive. A continue inside this do-while still runs the condition, so
        // lastTaskId advances after skipped tasks too.
        int lastTaskId = 0;
        UniqueItem item;
        do {
            item = getTask(lastTaskId);
            if (null == item) {
                break;
            }
            // Type codes as reported by DownloadHelper.reportDownload: 0 forum, 1 blog, 2 book.
            int type = item.getType();
            if (type == 0) {
                DownloadHelper.reportDownload(this, item);
            }
            if (!DownloadHelper.prepareDownload(this, item)) {
                // A NOEXISTS state set by prepareDownload is kept instead of being overwritten
                // with FAILED.
                if (item.getState() != DownloadState.NOEXISTS) {
                    item.setState(DownloadState.FAILED);
                }
                DownloadDao.updateDownloadState(this, item);
                continue;
            }
            DownloadDao.updateItem(this, item);
            if (type == 0) {
                // A forum task whose saved page already reaches the page count is marked complete
                // without fetching.
                if (item.getCurrentPage() >= item.getPageCount()) {
                    item.setCurrentPage(item.getPageCount());
                    item.setState(DownloadState.COMPLETED);
                    item.setCompleted(true);
                    DownloadDao.markCompleted(this, item);
                    continue;
                }
            }

            item.setState(DownloadState.DOWNLOADING);
            DownloadDao.updateDownloadState(this, item);
            if (type == 2 || type == 1) {
                // 下载电子书和博客时首先上报
                DownloadHelper.reportDownload(this, item);
            }
            if (type == 1) {
                if (DownloadHelper.downloadSingle(this, item)) {
                    item.setState(DownloadState.COMPLETED);
                    item.setCompleted(true);
                    DownloadDao.markCompleted(this, item);
                } else {
                    item.setState(DownloadState.FAILED);
                    DownloadDao.updateDownloadState(this, item);
                }
                continue;
            }
            int currentPage = item.getCurrentPage();
            if (0 == currentPage) {
                // A saved page of 0 means no page was done yet, so paging starts at 1.
                currentPage = 1;
            }
            if (item.getPageCount() == 0) {
                item.setState(DownloadState.FAILED);
                DownloadDao.updateDownloadState(this, item);
                continue;
            }

            // 如果中途发现该任务状态已被停止、已下载完成、或已失败，则停止处理后续页面
            while (currentPage <= item.getPageCount()
                    && DownloadState.DOWNLOADING == DownloadDao.queryDownloadState(this, item.getId())) {
                boolean success = false;
                if (type == 2) {
                    success = DownloadHelper.downloadBookPage(this, item, currentPage);
                } else {
                    success = DownloadHelper.downloadPage(this, item, currentPage);
                }
                if (!success) {
                    item.setState(DownloadState.FAILED);
                    DownloadDao.updateDownloadState(this, item);
                    break;
                }
                if (currentPage >= item.getPageCount()) {
                    item.setState(DownloadState.COMPLETED);
                    item.setCompleted(true);
                    item.setCurrentPage(item.getPageCount());
                    DownloadDao.markCompleted(this, item);
                    break;
                }
                // The saved page is the last one fetched. A resumed task starts at that page and
                // fetches it again.
                item.setCurrentPage(currentPage);
                DownloadDao.updatePageInfo(this, item);
                currentPage++;
            }
        } while ((lastTaskId = item.getId()) > 0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

}
