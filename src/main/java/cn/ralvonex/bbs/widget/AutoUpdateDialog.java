/*
 * Shows an offer to update the app, downloads the package to external storage and hands it to the
 * system installer. A click on the action button checks the storage and works out the target path.
 * If that file already exists, the user must confirm an overwrite before startDownload launches a
 * DownloadTask. That task calls download on a background thread, possibly several times, and
 * download reports each step as a message code to the UpdateHandler, which updates the view fields
 * and the shared static progress counter. onCreate must run before startDownload, because it binds
 * the views that startDownload and the handler use.
 */
package cn.ralvonex.bbs.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ralvonex.app.ServerConfig;
import cn.ralvonex.bbs.R;
import cn.ralvonex.model.AppVersion;
import cn.ralvonex.model.Md5Hasher;
import cn.ralvonex.net.Md5Util;
import cn.ralvonex.util.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class AutoUpdateDialog extends Dialog implements View.OnClickListener {

    /**
     * Bar position. The handler raises it by one for each read chunk it is told about, and
     * startDownload resets it to 0. Because it is static, every instance of the dialog shares it.
     */
    static int progress = 0;

    private static int CONNECT_TIMEOUT = 12000;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, so a read may stall for up to 30 minutes before timing out;
     * the connect timeout above is 12 s.
     */
    private static int READ_TIMEOUT = 30 * 60 * 1000;

    /**
     * These view and task fields are package-private because UpdateHandler and DownloadTask read
     * and change them directly.
     */
    Button cancelButton;
    ProgressBar progressBar;
    Button actionButton;
    TextView statusText;
    DownloadTask downloadTask;
    /**
     * UpdateHandler calls the no-argument Handler constructor, so it binds to the Looper of the
     * thread that builds the dialog; messages sent from the download thread are handled on that
     * thread.
     */
    Handler handler = new UpdateHandler(this);

    private AppVersion updateInfo;

    public AutoUpdateDialog(Context context, AppVersion appVersion) {
        super(context, R.style.Dialog_Message);
        this.updateInfo = appVersion;
    }

    final void startDownload(String fileName) {
        progressBar.setVisibility(View.VISIBLE);
        // The bar counts in 1024-byte steps: a 2,500,000-byte package gives 2441 + 1 = 2442, and
        // the + 1 keeps the maximum above zero for packages under 1 KB.
        progressBar.setMax(updateInfo.getSize() / 1024 + 1);
        progressBar.setProgress(0);
        statusText.setText(R.string.update_prepare);
        actionButton.setText(R.string.cancel);
        // The action button stays disabled during the download; only the handler's failure codes
        // enable it again.
        actionButton.setEnabled(false);
        statusText.setVisibility(View.VISIBLE);
        // Any earlier task is cancelled before the counter is reset and the field is replaced.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        progress = 0;
        downloadTask = new DownloadTask(AutoUpdateDialog.this, updateInfo);
        // The URL and the target path become params[0] and params[1] of
        // DownloadTask.doInBackground.
        downloadTask.execute(updateInfo.getUrl(), fileName);
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.upgrade_cancel) {
            if (downloadTask != null) {
                downloadTask.cancel(true);
                downloadTask = null;
            }
            dismiss();
        } else if (v.getId() == R.id.action) {
            if (downloadTask != null) {
                downloadTask.cancel(true);
                downloadTask = null;
                actionButton.setText(R.string.download);
            } else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                UiUtils.showToast(getContext(), R.string.no_sdcard);
            } else {
                final File fileDir = Environment.getExternalStorageDirectory();
                final StatFs fsStat = new StatFs(fileDir.getAbsolutePath());
                final long blockSize = fsStat.getBlockSize();
                fsStat.getBlockCount();
                final long availableBlocks = fsStat.getAvailableBlocks();

                // Free space is the block size times the available blocks, e.g. 4096 * 10,000 =
                // 40,960,000 bytes; a larger package is refused with a toast.
                if (updateInfo.getSize() > (blockSize * availableBlocks)) {
                    UiUtils.showToast(getContext(), R.string.sdcard_low_disk_space);
                } else {
                    String dir = fileDir.getAbsoluteFile() + "/" + ServerConfig.getInstance(getContext()).getAppDirName();
                    String fileName;
                    int idx = updateInfo.getUrl().lastIndexOf("/");
                    // The file name is the last URL segment, so ".../app/bbs.apk" yields
                    // "bbs.apk"; when no '/' appears after index 0, the MD5 hex of the URL bytes
                    // plus ".apk" is used instead.
                    if (idx > 0) {
                        fileName = updateInfo.getUrl().substring(idx + 1);
                    } else {
                        fileName = Md5Util.md5Hex(updateInfo.getUrl().getBytes()) + ".apk";
                    }
                    String fullName = dir + "/" + fileName;
                    File file = new File(fullName);
                    // An existing file is overwritten only after the user confirms in a
                    // MessageDialog, whose listener calls startDownload with the same path.
                    if (file.exists()) {
                        MessageDialog dialog = new MessageDialog(getContext());
                        dialog.setTitleText(getContext().getString(R.string.dialog_title_tip));
                        dialog.setMessage(getContext().getString(R.string.updatedialog_continue_message, fileName));
                        dialog.setListener(new UpdateStartListener(this, fullName));
                        dialog.show();
                    } else {
                        startDownload(fullName);
                    }
                }
            }
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.corners_bg);
        setContentView(R.layout.app_upgrade);
        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(R.string.updatedialog_title);

        TextView messageTextView = (TextView) findViewById(R.id.upgrade_message);
        int size = updateInfo.getSize() / 1024;
        messageTextView.setText(getContext().getString(R.string.updatedialog_message, updateInfo.getVersionName(),
                size, updateInfo.getTips()));
        progressBar = (ProgressBar) findViewById(R.id.progress);
        statusText = (TextView) findViewById(R.id.status);
        actionButton = (Button) findViewById(R.id.action);
        actionButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.upgrade_cancel);
        cancelButton.setOnClickListener(this);
    }

    // Returns 0 when complete and verified, 1 when more bytes than expected arrived,
    // 2 when the digest does not match, 3 when incomplete and -1 on error.
    final int download(String onlineHost, String downloadUrl, String fileName, Md5Hasher hasher, String md5) {
        InputStream is = null;
        FileOutputStream fos = null;
        HttpURLConnection httpUrlConnection = null;
        try {
            String url;
            String onlineServer;
            if (!TextUtils.isEmpty(onlineHost)) {
                onlineServer = String.format("%s:%d", onlineHost, 80);
                int startIndex = downloadUrl.indexOf("//") + 2;
                int endIndex = downloadUrl.indexOf("/", startIndex);
                String serverAddress = downloadUrl.substring(startIndex, endIndex);
                onlineServer = downloadUrl.replace(serverAddress, onlineServer);
                URL urlObject = new URL(onlineServer);
                httpUrlConnection = (HttpURLConnection) urlObject.openConnection();
                httpUrlConnection.setRequestProperty("X-Online-Host", serverAddress);
                httpUrlConnection.setRequestProperty("User-Agent", System.getProperty("microedition.profiles"));
                httpUrlConnection.setRequestProperty("Content-Type", "application/octet-stream");
            } else {
                url = downloadUrl;
                URL urlObject = new URL(url);
                httpUrlConnection = (HttpURLConnection) urlObject.openConnection();
            }
            // When the hasher reports bytes from an earlier attempt, the request resumes from
            // there: a count of 524288 sends "Range: bytes=524288-".
            if (hasher.getProcessedBytes() > 0) {
                httpUrlConnection.setRequestProperty("Range", "bytes=" + hasher.getProcessedBytes() + "-");
            }
            httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
            httpUrlConnection.setUseCaches(false);
            httpUrlConnection.setRequestMethod("GET");
            httpUrlConnection.setConnectTimeout(CONNECT_TIMEOUT);
            httpUrlConnection.setReadTimeout(READ_TIMEOUT);
            // Code 0 shows the starting status before getInputStream opens the connection.
            handler.sendEmptyMessage(0);
            is = httpUrlConnection.getInputStream();
            File file = new File(fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            // A resumed download appends to the file; a fresh one truncates it.
            if (hasher.getProcessedBytes() > 0) {
                fos = new FileOutputStream(fileName, true);
            } else {
                fos = new FileOutputStream(fileName);
            }
            String range = "Range=" + httpUrlConnection.getHeaderField("Range");
            String contentRange = "Content-Range=" + httpUrlConnection.getHeaderField("Content-Range");
            int count = 0;
            int responseCode = httpUrlConnection.getResponseCode();
            hasher.setBufferSize(responseCode);
            byte[] bytes = new byte[1024];
            // Each read of up to 1024 bytes is written to the file, fed to the hasher and reported
            // with code 2; the loop ends when read returns -1 at the end of the stream.
            do {
                count = is.read(bytes);
                if (count > 0) {
                    fos.write(bytes, 0, count);
                    hasher.update(bytes, count);
                    handler.sendEmptyMessage(2);
                }
            } while (count > 0);

            fos.close();
            is.close();
            // Code 7 relabels the action button before the length and digest checks below.
            handler.sendEmptyMessage(7);
            // Success needs the hasher's byte count to equal the expected total and its hex digest
            // to match md5, ignoring case.
            if (hasher.getProcessedBytes() > hasher.getTotalLength()) {
                return 1;
            } else if (hasher.getProcessedBytes() < hasher.getTotalLength()) {
                return 3;// download again
            } else {
                boolean isEq = hasher.computeHexDigest().equalsIgnoreCase(md5);
                if (!isEq) {
                    return 2; // md5哈希错误
                }
                return 0;
            }
        } catch (Exception ex) {
            Log.e("TyHttpClient", ex.getMessage(), ex);
            return -1;
        } finally {
            // The finally block closes both streams and disconnects on every path, including the
            // early returns above.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
    }
}
