/*
 * Posted to the list's UI thread after a refresh: it resets the header, then tells any listener
 * that the refresh is complete.
 */
package cn.ralvonex.bbs.view.pulltorefreshlistview;

final class RefreshFinishTask implements Runnable {

    final RefreshTask task;

    RefreshFinishTask(RefreshTask refreshTask) {
        task = refreshTask;
    }

    @Override
    public final void run() {
        task.listView.headerView.reset();
        // callback of task finished
        if (task.listView.listener != null) {
            task.listView.listener.onRefreshComplete();
        }
    }
}
