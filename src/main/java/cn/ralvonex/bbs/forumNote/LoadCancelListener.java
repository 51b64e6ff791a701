/*
 * Cancels the page load, interrupting the task, when its loading dialog is cancelled. The dialog
 * is dismissed only if the cancel succeeds.
 */
package cn.ralvonex.bbs.forumNote;

import android.content.DialogInterface;

final class LoadCancelListener implements DialogInterface.OnCancelListener {
	final PageLoadTask task;

	LoadCancelListener(PageLoadTask task) {
	    this.task = task;
    }

	@Override
	public final void onCancel(DialogInterface dialog) {
		try {
			if (task.cancel(true))
				dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
