/*
 * Posted by notifyAdapter to refresh the list's adapter on the handler's thread; it skips the
 * refresh when no adapter exists.
 */
package cn.ralvonex.bbs.view;

final class NotifyDataRunnable implements Runnable {
	final AysncLoadDataListView listView;

	NotifyDataRunnable(AysncLoadDataListView ctrl) {
		this.listView = ctrl;
	}

	@Override
	public final void run() {
		if (this.listView.adapter != null)
			this.listView.adapter.notifyDataSetChanged();
	}
}
