/*
 * Contract that AysncLoadDataListView drives: createAdapter once from initAdapter, loadData on a
 * LoadTask background thread, notifyProgress on the UI thread, and hasMore from the scroll
 * listener.
 */
package cn.ralvonex.bbs.view;

import android.widget.BaseAdapter;

import cn.ralvonex.async.ProgressReporter;
import cn.ralvonex.model.TypedValue;

import java.util.List;

public interface LoadCallback {
	public abstract BaseAdapter createAdapter(List items);

	public abstract void loadData(ProgressReporter reporter,
			TypedValue loadStatus);

	public abstract boolean hasMore();

	public abstract void notifyProgress(Object... values);
}
