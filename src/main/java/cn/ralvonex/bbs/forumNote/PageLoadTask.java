/*
 * Loads one page of a note in the background while showing a cancellable loading dialog. The
 * request reads the category and note id from the view's noteInfo and sends its results to the
 * view's loadCallback, passing this task as a Cancelable.
 */
package cn.ralvonex.bbs.forumNote;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.ralvonex.api.ForumApi;
import cn.ralvonex.async.Cancelable;
import cn.ralvonex.bbs.widget.LoadingDialog;

final class PageLoadTask extends AsyncTask implements Cancelable {
	final ForumNoteContentView contentView;
	protected DialogInterface.OnCancelListener cancelListener ;

	public PageLoadTask(ForumNoteContentView contentView, Context context,
                        LoadParams params) {
		cancelListener = new LoadCancelListener(this);
		this.contentView = contentView;
		this.context = context;
		this.params = params;
	}

	/**
	 * Calls the base progress hook directly rather than through publishProgress, so it runs on the
	 * caller's thread.
	 */
	protected final void updateProgress() {
		super.onProgressUpdate((Object[]) null);
	}

	@Override
	protected final Object doInBackground(Object args[]) {
		int page = params.pageIndex;
		// Landlord-only mode uses the getContentLzh request. Both requests return an Integer
		// result code.
		if (contentView.landlordOnly)
			return ForumApi.getContentLzh(context,
					contentView.noteInfo.getCategoryId(),
					contentView.noteInfo.getNoteId(), page,
					contentView.pendingUrl, this, contentView.loadCallback);
		else
			return ForumApi.getContent(context,
					contentView.noteInfo.getCategoryId(),
					contentView.noteInfo.getNoteId(), page,
					contentView.pendingUrl, this, contentView.loadCallback);
	}

	@Override
	protected final void onPostExecute(Object obj) {
		Integer integer = (Integer) obj;
		super.onPostExecute(integer);
		if (contentView.loadingDialog != null)
			try {
				contentView.loadingDialog.dismiss();
			} catch (Exception e) {
				;
			}
		// Any result code other than 0 shows an error.
		if (integer.intValue() != 0)
			contentView.showError(-100);
	}

	@Override
	protected final void onPreExecute() {
		// Any earlier dialog is dismissed and dropped first, so only one is held at a time.
		if (contentView.loadingDialog != null) {
			try {
				contentView.loadingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			contentView.loadingDialog = null;
		}
		try {
			contentView.loadingDialog = new LoadingDialog(context);
			contentView.loadingDialog.setOnCancelListener(cancelListener);
			contentView.loadingDialog.show();
		} catch (Exception e) {

		}
		super.onPreExecute();
	}

	private Context context;
	private LoadParams params;
}
