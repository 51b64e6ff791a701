/*
 * Runs a listener's load work on an AsyncTask background thread and hands the result back on the
 * main thread, optionally behind a message dialog. doInBackground passes the task itself to
 * onGetAsyncLoadData, so the loading code can call reportProgress, which publishProgress routes to
 * onProgressUpdate and the listener's progress callback. Cancelling the dialog cancels the task,
 * and both completion paths dismiss the dialog.
 */
package cn.ralvonex.async;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

public class AsyncLoadTask extends AsyncTask implements ProgressReporter {

    public static final String LOG_TAG = AsyncLoadTask.class.getSimpleName();

    /**
     * Field initialisers run before any constructor body, so this listener exists before
     * showDialog attaches it; it holds this task so that dialog cancellation reaches cancel(true).
     */
    protected DialogInterface.OnCancelListener cancelListener = new DialogCancelListener(this);

    private final AsyncLoadDataListener listener;

    private final Object loadParam;

    protected Dialog dialog;

    /**
     * No dialog is shown unless context is an Activity and message is non-empty; errors while
     * showing are printed, and the task stays usable.
     */
    public AsyncLoadTask(final Context context, final AsyncLoadDataListener listener, final Object loadParam,
                         final String message) {
        this(listener, loadParam);
        // display dialog
        dialog = null;
        try {
            if (!(context instanceof Activity))
                return;
            if (TextUtils.isEmpty(message))
                return;
            showDialog(context, message);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public AsyncLoadTask(final AsyncLoadDataListener listener) {
        this(listener, null);
    }

    public AsyncLoadTask(final AsyncLoadDataListener listener, final Object loadParam) {
        this.listener = listener;
        this.loadParam = loadParam;
    }

    private void dismissDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void showDialog(final Context context, final String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialog = builder.setMessage(message).create();
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
    }

    @Override
    public final void reportProgress(@SuppressWarnings("rawtypes") final Object... values) {
        // Progress needs the extended listener, so with a plain listener this throws rather than
        // dropping the values.
        if (!(listener instanceof AsyncLoadDataListenerEx)) {
            throw new UnsupportedOperationException("The listener is not AsyncLoadDataListenerEx");
        }
        super.publishProgress(values);
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        // Runs on the background thread; the execute arguments are ignored and the constructor's
        // loadParam, null with the one-argument constructor, is used instead.
        return listener.onGetAsyncLoadData(this, loadParam);
    }

    @Override
    protected void onCancelled() {
        dismissDialog();
    }

    @Override
    protected void onPostExecute(final Object result) {
        dismissDialog();
        // AsyncTask calls onCancelled instead of onPostExecute after cancellation, so this check
        // is a second guard against the completion callback firing for a cancelled task.
        if (!isCancelled()) {
            listener.onGetAsyncLoadDataCompleted(loadParam, result);
        }
    }

    @Override
    protected void onProgressUpdate(final Object... values) {
        if (listener instanceof AsyncLoadDataListenerEx) {
            ((AsyncLoadDataListenerEx) listener).onGetAsyncLoadProgress(loadParam, values);
        }
    }

}
