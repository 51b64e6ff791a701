/*
 * Runs the callback's loadData in the background and passes itself as the ProgressReporter, so
 * values reported there go through publishProgress and reach notifyProgress on the UI thread.
 */
package cn.ralvonex.bbs.view;

import android.os.AsyncTask;

import cn.ralvonex.async.ProgressReporter;

final class LoadTask extends AsyncTask<Void, Object, Object> implements
		ProgressReporter {
	final AysncLoadDataListView listView;

	LoadTask(AysncLoadDataListView ctrl) {
		this.listView = ctrl;
	}

	@Override
	public final void reportProgress(Object... values) {
		publishProgress(values);
	}

	@Override
	protected final Object doInBackground(Void[] params) {
		this.listView.callback.loadData(this, this.listView.loadStatus);
		return null;
	}

	/**
	 * Completion changes nothing here; footer codes and items change only through what loadData
	 * does with loadStatus and the list.
	 */
	@Override
	protected final void onPostExecute(Object object) {
	}

	@Override
	protected final void onProgressUpdate(Object... values) {
		this.listView.callback.notifyProgress(values);
	}
}
