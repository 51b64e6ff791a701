/*
 * Turns the download's message codes into changes to the AutoUpdateDialog views, running on the
 * thread whose Looper the handler was built on. download sends codes 0, 2 and 7, and DownloadTask
 * sends the final 3, 4 or 6. Code 3 schedules code 5 one second later with the file path, and code
 * 5 closes the dialog and opens the package installer.
 */
package cn.ralvonex.bbs.widget;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvonex.bbs.R;

final class UpdateHandler extends Handler {
    private final AutoUpdateDialog dialog;

    UpdateHandler(AutoUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        String fullName;
        Intent intent;
        switch (msg.what) {
            case 0:// 开始下载
                dialog.statusText.setText(R.string.update_starting);
                break;
            case 1:// 连接失败
                dialog.progressBar.setVisibility(View.INVISIBLE);
                dialog.statusText.setText(R.string.update_connect_failure);
                dialog.actionButton.setEnabled(true);
                break;
            case 2:// 进度条增长
                // The counter is shared and static, and startDownload resets it.
                AutoUpdateDialog.progress++;
                dialog.progressBar.setProgress(AutoUpdateDialog.progress);
                break;
            case 3: // 下载完成
                dialog.actionButton.setText(R.string.download);
                dialog.statusText.setText(R.string.update_finish);
                dialog.actionButton.setEnabled(false);
                dialog.cancelButton.setEnabled(false);
                Message message = new Message();
                message.what = 5;
                message.obj = msg.obj;
                // The one-second delay leaves the finished status on screen before the installer
                // opens.
                sendMessageDelayed(message, 1000);
                break;
            case 4:
            case 6:
                dialog.actionButton.setText(R.string.download);
                if (msg.what == 6) {
                    dialog.statusText.setText(R.string.failed_to_verfiy_download);
                } else {
                    dialog.statusText.setText(R.string.update_error);
                }
                dialog.progressBar.setVisibility(View.INVISIBLE);
                dialog.actionButton.setEnabled(true);
                // Clearing the task lets the next click on the action button start a new download.
                dialog.downloadTask = null;
                break;
            case 5:// 安装应用程序
                dialog.dismiss();
                fullName = (String) msg.obj;
                intent = new Intent(Intent.ACTION_VIEW);
                // A path such as "/sdcard/app/bbs.apk" becomes "file:/sdcard/app/bbs.apk", sent
                // with the APK MIME type so that the system's package installer handles it.
                intent.setDataAndType(Uri.parse("file:" + fullName), "application/vnd.android.package-archive");
                dialog.getContext().startActivity(intent);
                break;
            case 7:
                dialog.actionButton.setText(R.string.start_install);
                break;
            default:
                break;
        }
    }
}
