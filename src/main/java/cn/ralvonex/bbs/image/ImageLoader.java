/*
 * Loads a picture by id into an ImageView, reading a cached file when one exists and otherwise
 * downloading the picture to that path. Decoding happens on the calling thread; only the final
 * setImageBitmap step is posted to the UI thread through BitmapSetter. Because load is static
 * synchronized, calls from all threads run one after another on the class lock.
 */
package cn.ralvonex.bbs.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.ralvonex.bbs.misc.ImageDownloader;
import cn.ralvonex.util.ImageRotator;
import cn.ralvonex.util.ImageUtils;
import cn.ralvonex.util.PicturePathUtils;

import java.io.File;

/**
 * 图像加载器
 */
public class ImageLoader {
    /**
     * 日志标记
     */
    private static final String TAG = ImageLoader.class.getSimpleName();

    /**
     * 获取图像
     *
     * @param activity 当前activity
     * @param imageView 图像视图
     * @param pictureId 图片ID
     */
    public static synchronized void load(Activity activity, ImageView imageView, int pictureId) {
        // 图片的文件路径
        String filePath = PicturePathUtils.getPictureFilePath(activity, pictureId);
        File filePictureFile = new File(filePath);
        // 如果缓存文件存在，则直接读取
        if (filePictureFile.exists()) {
            showBitmap(activity, imageView, filePath);
        } else {
            // 如果缓存文件不存在，则在线读取
            String.valueOf(pictureId);
            // The download must report RESULT_OK and the file must exist afterwards. On any other
            // outcome the view is left unchanged and nothing is reported.
            if (ImageDownloader.downloadImage(activity, pictureId, filePath) == ImageUtils.RESULT_OK && filePictureFile.exists()) {
                showBitmap(activity, imageView, filePath);
            }
        }
    }

    /**
     * 在UI线程上显示
     *
     * @param activity 当前activity
     * @param imageView 图像视图
     * @param filePath 文件路径
     */
    private static void showBitmap(Activity activity, ImageView imageView, final String filePath) {
        Bitmap b = ImageRotator.decodeBitmap(filePath, 0);
        // A null decode result or a finishing activity means nothing is posted. BitmapSetter
        // checks isFinishing again because the activity can finish before the posted runnable
        // runs.
        if (b != null && !activity.isFinishing()) {
            activity.runOnUiThread(new BitmapSetter(activity, imageView, b));
        }
    }



}
