/*
 * Shows one downloaded picture full-screen with zoom, pan and swipe, and lets the user save or
 * share it. onCreate reads the picture URL and an optional picture list from the Intent. It wires
 * the buttons, a touch listener and the zoom controls to one shared FontScale zoom model, then
 * starts a PictureLoadTask for the URL. loadBitmap serves decoded bitmaps from a soft-reference
 * cache keyed by URL and decodes the local file through loadScaledBitmap on a miss. Swipes move
 * imageUrl along pictureList and restart the load task; onDestroy recycles the shown bitmap and
 * cancels the task.
 */
package cn.ralvonex.bbs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.ralvonex.bbs.gesture.PanTouchListener;
import cn.ralvonex.bbs.gesture.SwipeListener;
import cn.ralvonex.bbs.gesture.ZoomTouchListener;
import cn.ralvonex.bbs.model.RemoteNotice;
import cn.ralvonex.bbs.model.ValueWrapper;
import cn.ralvonex.bbs.view.ImageZoomView;
import cn.ralvonex.bbs.widget.ZoomControls;
import cn.ralvonex.model.FontScale;
import cn.ralvonex.util.ImageRotator;
import cn.ralvonex.util.PicturePathUtils;
import cn.ralvonex.util.UiUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片查看 Activity，主要显示是通过 ImageZoomView
 * 
 */
public class PictureViewActivity extends CommonActivityBase implements View.OnClickListener, SwipeListener {
    private String imageUrl; // 图片的 URL
    private List pictureList; // 图片列表,在图片浏览是是可以切换
    private ZoomControls zoomControls; // 放大，缩小组件
    ProgressBar progressBar;
    ImageZoomView imageZoomView;
    LinearLayout controlBar;
    FontScale zoomState;
    PictureLoadTask loadTask = null;
    private ImageButton closeButton, saveButton, shareButton;
    /**
     * Maps an image URL to a SoftReference of its Bitmap, so the garbage collector may clear
     * entries under memory pressure; getCachedBitmap drops keys whose referent has already been
     * cleared.
     */
    private Map bitmapCache = new HashMap();

    // 缓存对象
    private Bitmap getCachedBitmap(String key) {
        // A key whose bitmap was collected is removed and null is returned, so the caller decodes
        // the file again instead of seeing a stale entry.
        if (bitmapCache.containsKey(key)) {
            Bitmap cachedBitmap = (Bitmap) ((SoftReference) bitmapCache.get(key)).get();
            if (cachedBitmap != null) {
                return cachedBitmap;
            } else {
                bitmapCache.remove(key);
            }
        }
        return null;
    }

    // 加载图片。
    final Bitmap loadScaledBitmap(String imageFilePath, String imageUrl, int nWidth, int nHeight) {
        // Decodes the file at nWidth by nHeight through ImageRotator. The result is cached only if
        // decoding succeeded and no live entry exists for the URL, so a bitmap already cached for
        // that URL is never replaced.
        Bitmap scaledBitmap = ImageRotator.decodeBitmap(imageFilePath, nWidth, nHeight);
        if (scaledBitmap != null && getCachedBitmap(imageUrl) == null) {
            SoftReference bitmapReference = new SoftReference(scaledBitmap);
            bitmapCache.put(imageUrl, bitmapReference);
        }
        return scaledBitmap;
    }

    // 重置缩放状态
    static void resetZoomState(PictureViewActivity activity) {
        // Puts the shared zoom model back to fixed starting values, then notifies its observers so
        // whatever watches the model picks up the reset.
        activity.zoomState.setTextSize(0.5F);
        activity.zoomState.setLineSize(0.5F);
        activity.zoomState.setBaseSize(1.0F);
        activity.zoomState.notifyObservers();
    }

    // 获取当前图片在图片列表中的索引ID
    private int indexOfCurrentPicture() {
        // Linear search that compares imageUrl with each RemoteNotice message, and a null list
        // counts as empty. For example, a list of three pictures whose second message equals
        // imageUrl gives 1, and a URL not in the list gives -1.
        int pictureCount = pictureList != null ? pictureList.size() : 0;
        for (int i = 0; i < pictureCount; i++) {
            RemoteNotice notice = (RemoteNotice) pictureList.get(i);
            if (imageUrl.equals(notice.getMessage())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clears the activity's task reference and always returns null.
     */
    static PictureLoadTask clearLoadTask(PictureViewActivity activity) {
        activity.loadTask = null;
        return null;
    }

    // 加载Bitmap对象
    public final Bitmap loadBitmap(String imageUrl, String imageFilePath, int nWidth, int nHeight) {
        // Checks run in this order: cache, then file existence, then decode. A missing file
        // returns null without decoding. A file that exists but does not decode is deleted, so a
        // later call treats it as missing rather than decoding a bad file again.
        Bitmap bitmap = getCachedBitmap(imageUrl);
        if (bitmap != null) return bitmap;
        File imageFile = new File(imageFilePath);
        if (!imageFile.exists()) return null;
        bitmap = loadScaledBitmap(imageFilePath, imageUrl, nWidth, nHeight);
        if (bitmap == null) {
            // 为Null,说明文件格式不正确
            imageFile.delete();
        }
        return bitmap;
    }

    @Override
    public final void onPrevious() {
        if (pictureList != null) {
            int pictureCount = pictureList.size();
            int currentIndex = indexOfCurrentPicture();
            // Moves to the next higher index. With 4 pictures, index 1 loads index 2. Index 3, the
            // last one, shows the toast. Index -1, when the current URL is not in the list, does
            // nothing.
            if ((currentIndex + 1) < pictureCount && currentIndex >= 0) {
                imageUrl = ((RemoteNotice) pictureList.get(currentIndex + 1)).getMessage();
                // A still-running load is cancelled before the field is replaced, so only the
                // newest request keeps running.
                if (loadTask != null && !loadTask.isCancelled()) {
                    loadTask.cancel(true);
                }
                loadTask = new PictureLoadTask(this);
                loadTask.execute(new String[]{imageUrl}); // 重新加载图片
            } else if (currentIndex == (pictureCount - 1)) { // 当前正好是最后一个
                Toast.makeText(this, R.string.pictureview_previous_msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onNext() {
        if (pictureList != null) {
            int picCount = pictureList.size();
            int currentIndex = indexOfCurrentPicture();
            // Moves to the next lower index, so this needs currentIndex of at least 1. For
            // example, index 2 loads index 1, index 0 shows the toast, and -1 does nothing.
            if (currentIndex < picCount && (currentIndex - 1) >= 0) {
                imageUrl = ((RemoteNotice) pictureList.get(currentIndex - 1)).getMessage();
                if (loadTask != null && !loadTask.isCancelled()) {
                    loadTask.cancel(true);
                }
                loadTask = new PictureLoadTask(this);
                loadTask.execute(new String[]{imageUrl}); // 重新加载图片
            } else if (currentIndex == 0) { // 当前正好是第一个
                Toast.makeText(this, R.string.pictureview_next_msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 点击事件
    @Override
    public void onClick(View view) {
        int clickid = view.getId();
        if (clickid == R.id.close_button) {
            finish();
        } else if (clickid == R.id.save_button) {
            // Save copies the local data file for imageUrl into the picture root directory,
            // creating that directory first. It needs the file to exist and external storage to be
            // mounted; a null data path shows nothing at all.
            String pictureDataPath = PicturePathUtils.getUrlDataFilePath(this, imageUrl);
            if (pictureDataPath != null) {
                File file = new File(pictureDataPath);
                if (file.exists()) {
                    String state = Environment.getExternalStorageState();
                    if (state.equals(Environment.MEDIA_MOUNTED)) {
                        String pictureRootDir = PicturePathUtils.getPictureRootDir(this);
                        File rootDir = new File(pictureRootDir);
                        if (!rootDir.exists()) {
                            rootDir.mkdirs();
                        }
                        // exportImage returns the target path or null; on success the path is put
                        // into the toast text.
                        String exportedTargetPath = PicturePathUtils.exportImage(this, pictureDataPath, pictureRootDir, imageUrl);
                        if (exportedTargetPath != null) {
                            UiUtils.showToast(this, getString(R.string.save_image_success_msg, exportedTargetPath));
                        } else {
                            UiUtils.showToast(this, R.string.image_export_failed_msg);
                        }
                    } else {
                        UiUtils.showToast(this, R.string.sdcard_unavaliable_msg);
                    }
                } else {
                    UiUtils.showToast(this, R.string.download_image_file_miss_msg);
                }
            }
        } else if (clickid == R.id.share_button) {
            String url = imageUrl;
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                String imageFilePath = PicturePathUtils.getUrlDataFilePath(this, url);
                String imageType = null;
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                // For example, a path ending in ".png" gives "png", which MimeTypeMap maps to
                // image/png.
                String ext = MimeTypeMap.getFileExtensionFromUrl(imageFilePath);
                if (mime.hasExtension(ext)) {
                    imageType = mime.getMimeTypeFromExtension(ext);
                }
                if (TextUtils.isEmpty(imageType)) {
                    UiUtils.showToast(this, R.string.sdcard_not_error_toast);
                } else {
                    String tempDir = PicturePathUtils.getPictureRootDir(this);
                    String targetPath = PicturePathUtils.exportImage(this, imageFilePath, tempDir, url);
                    if (targetPath == null) {
                        UiUtils.showToast(this, R.string.image_export_failed_msg);
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType(imageType);
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.msg_share));
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + targetPath));
                    startActivity(Intent.createChooser(intent, getString(R.string.title_share)));
                }
            } else {
                UiUtils.showToast(this, R.string.sdcard_unavaliable_msg);
            }
        } else if (clickid == R.id.pictureview_img) {
            finish();
        }
    }

    // 界面初始化
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_viewer);
        progressBar = findViewById(R.id.progress_circle);
        // "pictureview_data" is the current picture URL. "pictureview_list_data" is an optional
        // ValueWrapper holding a List of RemoteNotice whose messages are URLs; without it, swipes
        // do nothing.
        imageUrl = getIntent().getStringExtra("pictureview_data");
        ValueWrapper wrapper = (ValueWrapper) getIntent().getSerializableExtra("pictureview_list_data");
        if (wrapper != null) {
            pictureList = (List) wrapper.getValue();
        }
        controlBar = findViewById(R.id.control_bar);
        closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);
        saveButton = findViewById(R.id.save_button);
        saveButton.setOnClickListener(this);
        shareButton = findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);
        imageZoomView = findViewById(R.id.pictureview_img);
        imageZoomView.setOnClickListener(this);
        // This single FontScale instance is shared by the view and the touch listener, and
        // resetZoomState writes to it, so zoom changes made through any of them stay in step.
        zoomState = new FontScale();
        imageZoomView.setZoomState(zoomState);
        // API levels above 5 get ZoomTouchListener and older ones get PanTouchListener. Both drive
        // the same zoom model and report swipes back through this activity's SwipeListener
        // methods.
        if (Build.VERSION.SDK_INT > 5) {
            ZoomTouchListener touchListener = new ZoomTouchListener();
            touchListener.setModel(zoomState);
            touchListener.setListener(this);
            imageZoomView.setOnTouchListener(touchListener);
        } else {
            PanTouchListener touchListener = new PanTouchListener();
            touchListener.setModel(zoomState);
            touchListener.setListener(this);
            imageZoomView.setOnTouchListener(touchListener);
        }
        zoomControls = findViewById(R.id.zoom_controls);
        zoomControls.setZoomInListener(new PictureZoomInListener(this));
        zoomControls.setZoomOutListener(new PictureZoomOutListener(this));
        // The control bar and progress bar start hidden before the first load task is started.
        controlBar.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        loadTask = new PictureLoadTask(this);
        loadTask.execute(new String[]{imageUrl});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is detached from the view before recycle, so the view is not left holding a
        // recycled bitmap; failures are only printed.
        if (imageZoomView.getBitmap() != null) {
            Bitmap bitmap = imageZoomView.getBitmap();
            try {
                imageZoomView.setBitmap(null);
                bitmap.recycle();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

}
