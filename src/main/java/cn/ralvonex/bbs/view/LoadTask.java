package cn.ralvonex.bbs.view;

import android.os.AsyncTask;

import cn.ralvonex.async.ProgressReporter;
import cn.ralvonex.model.TypedValue;

import java.util.List;

/**
 * Runs loadData off the UI thread and relays progress to notifyProgress on the UI thread. Nothing
 * happens on completion, so the list and footer state after a load are left to loadData.
 */
final class LoadTask extends AsyncTask<Void, Object, Object> implements
		ProgressReporter {
	final AysncLoadDataListView listView;

	LoadTask(AysncLoadDataListView ctrl) {
		this.listView = ctrl;
	}

	/**
	 * Called from loadData on the background thread; publishProgress hands the values to
	 * onProgressUpdate.
	 */
	@Override
	public final void reportProgress(Object... arg1) {
		publishProgress(arg1);
	}

	@Override
	protected final Object doInBackground(Void[] arg1) {
		LoadCallback localLoadCallback = this.listView.callback;
		List localList = this.listView.items;
		localLoadCallback.loadData(this, this.listView.loadStatus);
		return null;
	}

	@Override
	protected final void onPostExecute(Object object) {
		LoadCallback localLoadCallback = this.listView.callback;
		TypedValue localTypedValue = this.listView.loadStatus;
	}

	@Override
	protected final void onProgressUpdate(Object... arg1) {
		this.listView.callback.notifyProgress(arg1);
	}
}
