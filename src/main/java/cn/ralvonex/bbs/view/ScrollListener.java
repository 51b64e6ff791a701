package cn.ralvonex.bbs.view;

import android.widget.AbsListView;

import cn.ralvonex.app.AppSession;
import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.TypedValue;

final class ScrollListener implements AbsListView.OnScrollListener {
	final AysncLoadDataListView listView;

	ScrollListener(AysncLoadDataListView paramAysncLoadDataListView) {
		this.listView = paramAysncLoadDataListView;
	}

	/**
	 * k is the total row count including the footer, so this acts only when the last row is on
	 * screen and its item is loadStatus. In state 0 with more data, loading starts at state 1 if
	 * auto-load is on; otherwise state 4 waits for a tap. Once hasMore is false, state becomes 3
	 * and the footer is removed; updateFooter re-adds it if a visible state is set later.
	 */
	@Override
	public final void onScroll(AbsListView paramAbsListView, int i, int j, int k) {
		if (paramAbsListView.getLastVisiblePosition() == k - 1) {
			String str1 = "" + paramAbsListView.getLastVisiblePosition();
			String str2 = "" + k;

			if ((BaseEntity) paramAbsListView.getItemAtPosition(paramAbsListView.getLastVisiblePosition()) != listView.loadStatus)
				return;
			if (listView.loadStatus.getType() == 0) {
				LoadCallback localLoadCallback1 = listView.callback;
				TypedValue localTypedValue1 = listView.loadStatus;
				if (localLoadCallback1.hasMore()) {
					listView.getContext();
					if (AppSession.getInstance().isAutoLoadEnabled())
					{
						TypedValue localTypedValue2 = listView.loadStatus;
						localTypedValue2.setType(1);
						listView.setFooterState(listView.loadStatus.getType());
						listView.startLoadTask();
					}
					else {
						TypedValue localTypedValue3 = listView.loadStatus;
						localTypedValue3.setType(4);
						listView.setFooterState(listView.loadStatus.getType());
					}
					return;
				}
			}
			LoadCallback localLoadCallback2 = listView.callback;
			TypedValue localTypedValue4 = listView.loadStatus;
			if (localLoadCallback2.hasMore())
				return;
			String str3 = AysncLoadDataListView.LOG_TAG;

			TypedValue localTypedValue5 = listView.loadStatus;
			localTypedValue5.setType(3);
			listView.setFooterState(listView.loadStatus.getType());
			if (listView.getFooterViewsCount() > 0) {
				String str4 = AysncLoadDataListView.LOG_TAG;
				listView.removeFooterView(listView.footerView);
			}
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView paramAbsListView, int i) {
	}
}
