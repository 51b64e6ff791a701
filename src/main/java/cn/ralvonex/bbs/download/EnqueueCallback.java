/*
 * Dialog action that, when performed, marks its item READY and starts the download service through
 * DownloadLauncher.
 */
package cn.ralvonex.bbs.download;

import android.content.Context;

import cn.ralvonex.bbs.gesture.ActionListener;
import cn.ralvonex.model.UniqueItem;

final class EnqueueCallback implements ActionListener {

	final Context context;
	final UniqueItem model;
	final boolean autoStart;

	EnqueueCallback(Context context, UniqueItem model) {
		this.context = context;
		this.model = model;
		this.autoStart = true;
	}

	@Override
	public final void onActionPerformed() {
		DownloadLauncher.enqueueAndStartService(this.context, this.model);
	}
}
