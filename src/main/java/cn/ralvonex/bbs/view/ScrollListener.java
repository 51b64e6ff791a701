package cn.ralvonex.bbs.view;

import android.widget.AbsListView;

import cn.ralvonex.app.AppSession;

final class ScrollListener implements AbsListView.OnScrollListener {
	final AysncLoadDataListView listView;

	ScrollListener(AysncLoadDataListView listView) {
		this.listView = listView;
	}

	/**
	 * totalItemCount counts the rows including the footer, so this acts only when the last row is on
	 * screen and its item is loadStatus. In state 0 with more data, loading starts at state 1 if
	 * auto-load is on; otherwise state 4 waits for a tap. Once hasMore is false, state becomes 3
	 * and the footer is removed; updateFooter re-adds it if a visible state is set later.
	 */
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view.getLastVisiblePosition() == totalItemCount - 1) {
			if (view.getItemAtPosition(view.getLastVisiblePosition()) != listView.loadStatus)
				return;
			if (listView.loadStatus.getType() == 0) {
				if (listView.callback.hasMore()) {
					if (AppSession.getInstance().isAutoLoadEnabled())
					{
						listView.loadStatus.setType(1);
						listView.setFooterState(listView.loadStatus.getType());
						listView.startLoadTask();
					}
					else {
						listView.loadStatus.setType(4);
						listView.setFooterState(listView.loadStatus.getType());
					}
					return;
				}
			}
			if (listView.callback.hasMore())
				return;
			listView.loadStatus.setType(3);
			listView.setFooterState(listView.loadStatus.getType());
			if (listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(listView.footerView);
			}
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
