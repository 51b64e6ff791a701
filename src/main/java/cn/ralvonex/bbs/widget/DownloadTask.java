/*
 * Runs AutoUpdateDialog.download off the UI thread and retries until a final status comes back,
 * then reports the outcome to the dialog's handler. One hasher object is kept across all attempts,
 * so each retry resumes from the byte count it already holds. onPostExecute runs on the UI thread
 * and clears the dialog's task field.
 */
package cn.ralvonex.bbs.widget;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import cn.ralvonex.app.AppSession;
import cn.ralvonex.model.AppVersion;
import cn.ralvonex.model.Md5Hasher;

final class DownloadTask extends AsyncTask<String, Integer, String> {
    private AppVersion updateInfo;
    private final AutoUpdateDialog dialog;

    public DownloadTask(AutoUpdateDialog autoUpdateDialog, AppVersion updateInfo) {
        this.dialog = autoUpdateDialog;
        this.updateInfo = updateInfo;
    }

    @Override
    protected String doInBackground(String... params) {
        String downloadUrl = params[0];
        String fileName = params[1];
        Md5Hasher messageDigest = new Md5Hasher();
        messageDigest.setTotalLength(updateInfo.getSize());
        messageDigest.resetProcessedBytes();
        String onlineHost = AppSession.getProxyHost(dialog.getContext());
        int status = -1;
        while (true) {
            Log.e("AutoUpdateDialog",
                    "start to download:fileSize=" + messageDigest.getTotalLength() + ";position="
                            + messageDigest.getProcessedBytes());
            // The expected digest passed to download is the version's getPlatformCode value.
            status = dialog.download(onlineHost, downloadUrl, fileName, messageDigest, updateInfo.getPlatformCode());
            Log.e("AutoUpdateDialog",
                    "end download:fileSize=" + messageDigest.getTotalLength() + ";position="
                            + messageDigest.getProcessedBytes());
            Log.e("AutoUpdateDialog", "result=" + status);
            if (status == -1) {
                // Status -1 is retried until the hasher's update count exceeds 3; the count goes
                // up by one on each failure.
                if (messageDigest.getUpdateCount() > 3) {
                    break;
                }
                messageDigest.incrementUpdateCount();
            } else if (status == 3) {
                Log.e("AutoUpdateDialog", "download is not enough, continue to download:fileSize="
                        + messageDigest.getTotalLength() + ";position=" + messageDigest.getProcessedBytes());
                // Status 3 (a short download) is retried with no limit, resuming from the current
                // byte count.
                continue;
            } else {
                break;
            }
        }

        // Status 0 sends code 3 with the file path, 1 or 2 send code 6, and any other result sends
        // code 4.
        if (status == 0) {
            Message message = new Message();
            message.what = 3;
            message.obj = fileName;
            dialog.handler.sendMessage(message);
        } else if (status == 1 || status == 2) {
            dialog.handler.sendEmptyMessage(6);
        } else {
            dialog.handler.sendEmptyMessage(4);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(String result) {
        // Clearing the field lets the next click on the action button start a fresh download.
        dialog.downloadTask = null;
    }
}
