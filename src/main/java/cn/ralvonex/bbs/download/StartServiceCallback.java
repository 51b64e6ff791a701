/*
 * Dialog action that starts the download service, when performed, with the context it was created
 * with.
 */
package cn.ralvonex.bbs.download;

import android.content.Context;

import cn.ralvonex.bbs.gesture.ActionListener;

/**
 * 
 * 此类描述的是：开始服务回调
 */
final class StartServiceCallback implements ActionListener {

	final Context context;

	StartServiceCallback(Context context) {
		this.context = context;
	}

	@Override
	public final void onActionPerformed() {
		DownloadLauncher.startDownloadService(this.context);
	}

}
