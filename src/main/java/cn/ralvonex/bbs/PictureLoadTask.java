/*
 * Loads a picture for PictureViewActivity off the UI thread, sized to the screen width and the
 * zoom view's measured height. doInBackground first tries the local file mapped from the URL. If
 * that gives no bitmap, it downloads the image to that path and decodes it again. A decoded bitmap
 * goes through publishProgress to onProgressUpdate on the UI thread, which shows the control bar,
 * installs the bitmap in the zoom view and resets zooming. onPostExecute hides the progress bar,
 * clears the activity's task reference and shows an error toast when the result is false.
 */
package cn.ralvonex.bbs;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import cn.ralvonex.util.ImageUtils;
import cn.ralvonex.util.PicturePathUtils;
import cn.ralvonex.util.UiUtils;

final class PictureLoadTask extends AsyncTask<String, Bitmap, Boolean> {

    final PictureViewActivity activity;

    PictureLoadTask(final PictureViewActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is never read; construction is the same as with one argument.
     */
    PictureLoadTask(final PictureViewActivity activity, final byte ignored) {
        this(activity);
    }

    @Override
    protected void onProgressUpdate(final Bitmap... bitmaps) {
        activity.controlBar.setVisibility(View.VISIBLE);
        final Bitmap bitmap = bitmaps[0];
        activity.imageZoomView.setBitmap(bitmap);
        PictureViewActivity.resetZoomState(activity);
    }

    @Override
    protected void onPreExecute() {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        activity.progressBar.setVisibility(View.GONE);
        PictureViewActivity.clearLoadTask(activity);

        if (isCancelled() || result == null) {
            return;
        }

        if (!result) {
            UiUtils.showToast(activity, R.string.error_data);
        }
    }

    @Override
    protected final Boolean doInBackground(final String... urls) {

        String url = urls[0];
        if (url == null) {
            return false;
        }

        String filePath = PicturePathUtils.getUrlDataFilePath(activity.getApplicationContext(), url);
        if (filePath == null) {
            return false;
        }

        // 解析目标文件
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.imageZoomView.getMeasuredHeight();

        Bitmap bitmap = activity.loadBitmap(url, filePath, width, height);
        if (bitmap != null) {
            publishProgress(bitmap);
            return true;
        }

        // 如果文件没有下载好
        if (ImageUtils.downloadImage(activity, url, filePath) == ImageUtils.RESULT_OK) {
            Bitmap newBitmap = activity.loadScaledBitmap(filePath, url, width, height);
            if (newBitmap != null) {
                publishProgress(newBitmap);
                return true;
            }
        }
        return false;
    }
}
