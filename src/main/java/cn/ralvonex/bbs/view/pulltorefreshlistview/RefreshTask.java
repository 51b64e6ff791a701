/*
 * Runs the listener's onRefreshing on the calling thread, stretches the run to at least 500 ms,
 * then posts RefreshFinishTask to the list's UI thread.
 */
package cn.ralvonex.bbs.view.pulltorefreshlistview;

final class RefreshTask implements Runnable {

    final PullToRefreshListView listView;

    RefreshTask(PullToRefreshListView listview) {
        super();
        listView = listview;
    }

    @Override
    public final void run() {
        long millies = System.currentTimeMillis();
        // sync refresh task run in current thread
        if (listView.listener != null) {
            listView.listener.onRefreshing();
        }

        final int MIN_CUT_DOWN = 500;
        long passedTime = System.currentTimeMillis() - millies;
        // If onRefreshing took 120 ms, extraTime is 380 ms, so the refreshing look lasts at least
        // half a second; a slower refresh adds no delay.
        long extraTime = MIN_CUT_DOWN - passedTime;
        if (extraTime > 0) {
            try {
                Thread.sleep(extraTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        listView.post(new RefreshFinishTask(this));
    }
}
