/*
 * AsyncLoadTask whose progress dialog is a LoadingDialog. showDialog ignores the text argument,
 * and cancelling the dialog goes to the inherited cancelListener.
 */
package cn.ralvonex.bbs.misc;

import android.content.Context;

import cn.ralvonex.async.AsyncLoadDataListener;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.bbs.widget.LoadingDialog;

public final class ProgressLoadTask extends AsyncLoadTask {

    public ProgressLoadTask(final Context context, final AsyncLoadDataListener listener, final Object data, final String text) {
        super(context, listener, data, text);
    }

    @Override
    protected void showDialog(final Context context, final String text) {
        dialog = new LoadingDialog(context);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
    }
}
