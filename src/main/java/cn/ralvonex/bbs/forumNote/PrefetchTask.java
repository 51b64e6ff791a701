/*
 * Fills one page off the UI thread. The content view's cached copy is tried first, then a fetch,
 * then loadFromCache if both gave null. Afterwards the list is refreshed on the UI thread.
 */
package cn.ralvonex.bbs.forumNote;

import android.os.AsyncTask;

import cn.ralvonex.model.NoteDetail;

final class PrefetchTask extends AsyncTask {

	public PrefetchTask(ForumNoteContentView contentView, int pageIndex) {
	    this.contentView = contentView;
	    this.pageIndex = pageIndex;
    }

	@Override
	protected final Object doInBackground(Object args[]) {
		Object obj = contentView.getCachedPage(pageIndex);
		if (obj == null)
			obj = contentView.fetchPage(pageIndex);
		if (obj == null)
			contentView.loadFromCache(pageIndex);
		return null;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		contentView.refreshList();
	}

	final ForumNoteContentView contentView;
	private int pageIndex;
}
