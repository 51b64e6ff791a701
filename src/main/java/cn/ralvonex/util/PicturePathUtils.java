/*
 * Builds file-system paths for the app's pictures, caches and exports, and compresses bitmaps into
 * a cache. Directory names come from ServerConfig. Most base paths choose between external storage
 * and the app's internal files directory, depending on isUseExternalStorage and whether external
 * storage is mounted. Several getters create their directory as a side effect, and some also drop
 * a .nomedia marker into it. The resize width and JPEG quality depend on UiUtils.getNetworkType,
 * and the final encoding is left to ImageRotator.compressToCache.
 */
package cn.ralvonex.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import cn.ralvonex.app.ServerConfig;
import cn.ralvonex.net.Md5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 与图片有关的路径工具类
 *
 */
public class PicturePathUtils {
    private static String TAG = PicturePathUtils.class.getName();

    public PicturePathUtils() {

    }

    /**
     * This and getResultPicturePath each use a fixed name under the external picture directory, so
     * repeated calls always return the same path.
     */
    public static String getTempPicturePath(Context context) {
        return buildPicturePath(context, "sampleforum_temp_picture");
    }

    public static String getResultPicturePath(Context context) {
        return buildPicturePath(context, "sampleforum_result_picture");
    }

     /**
      * The path is always rooted at external storage, whatever isUseExternalStorage says. A null
      * root dir name is skipped, giving <external>/<pictureDir>/<name>.jpg, and otherwise
      * <external>/<root>/<pictureDir>/<name>.jpg. The directory is made before the file name is
      * appended, so mkdirs never creates a directory named after the file.
      */
     private static String buildPicturePath(final Context context, final String fileName) {
        File dir = Environment.getExternalStorageDirectory();
        StringBuilder sb = new StringBuilder();
        sb.append(dir.getAbsoluteFile());
        sb.append("/");

        String rootDir = ServerConfig.getInstance(context).getRootDirName();
        if (rootDir != null) {
            sb.append(rootDir);
            sb.append("/");
        }
        sb.append(ServerConfig.getInstance(context).getPictureDirName());
        sb.append("/");
        File dirFile = new File(sb.toString());
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        sb.append(fileName);
        sb.append(".jpg");

        return sb.toString();
    }

    /**
     * Uses the same prefix as buildPicturePath but adds no trailing '/' and creates no directory.
     * exportImage uses it as its default target.
     */
    public static String getPictureRootDir(final Context context) {
        File dir = Environment.getExternalStorageDirectory();
        StringBuilder sb = new StringBuilder();
        sb.append(dir.getAbsoluteFile());
        sb.append("/");

        String rootDir = ServerConfig.getInstance(context).getRootDirName();
        if (rootDir != null) {
            sb.append(rootDir);
            sb.append("/");
        }
        sb.append(ServerConfig.getInstance(context).getPictureDirName());
        return sb.toString();
    }

     /**
      * The .nomedia marker is written only when this call creates the directory, and an existing
      * directory is left as it is. For example, pid 17 gives <imageDir>/17.jpg.
      */
     public static String getPictureFilePath(final Context context, int pid) {
        String dir = getAppImageDir(context);
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
            ensureNoMediaFile(dir);
        }
        // picture id
        String targetPath = dir + "/" + pid + ".jpg";
        return targetPath;
    }

    /**
     * Returns the path from ImageRotator.compressToCache, or null for a null bitmap or any
     * exception. The bitmap is first resized to 725 when the network type is 2 and to 475
     * otherwise. It is then encoded once at quality 100 only to measure its size in KB, and that
     * size picks the final quality.
     */
    public static String compressAndCacheBitmap(final Context context, Bitmap bmp) {
        String path = null;
        if (bmp != null) {
            try {
                int networkType = UiUtils.getNetworkType(context);
                if (networkType == 2) {
                    bmp = ImageRotator.resizeBitmap(bmp, 725);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    // The integer division happens before the widening to double, so the count is
                    // truncated. For example, 205000 bytes gives 200, which is not above 200 and
                    // keeps quality 100.
                    double kByteCount = out.toByteArray().length / 1024;

                    if (kByteCount > 200) {
                        path = ImageRotator.compressToCache(context, bmp, 85);
                    } else {
                        path = ImageRotator.compressToCache(context, bmp, 100);
                    }
                } else {
                    bmp = ImageRotator.resizeBitmap(bmp, 475);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    double kByteCount = out.toByteArray().length / 1024;

                    // There are three tiers here: above 350 KB uses 75, below 80 KB uses 100, and
                    // 80 to 350 uses 80.
                    if (kByteCount > 350) {
                        path = ImageRotator.compressToCache(context, bmp, 75);
                    } else if (kByteCount < 80) {
                        path = ImageRotator.compressToCache(context, bmp, 100);
                    } else {
                        path = ImageRotator.compressToCache(context, bmp, 80);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Unlike compressAndCacheBitmap there is no size probe. The file is decoded already scaled, to
     * 725 or 475, and encoded at a fixed quality of 100 or 80. A null tmpPath or any exception
     * gives null.
     */
    public static String compressPathImage(final Context context, String tmpPath) {
        String path = null;
        if (tmpPath != null) {
            try {
                int networkType = UiUtils.getNetworkType(context);
                if (networkType == 2) {
                    Bitmap bmp = ImageRotator.decodeScaledBitmap(tmpPath, 725);
                    path = ImageRotator.compressToCache(context, bmp, 100);
                } else {
                    Bitmap bmp = ImageRotator.decodeScaledBitmap(tmpPath, 475);
                    path = ImageRotator.compressToCache(context, bmp, 80);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Both url helpers share buildCachedFilePath and differ only in the base directory: this one
     * uses the files dir, getUrlDataFilePath the data dir.
     */
    public static String getUrlCachePath(final Context context, final String url) {
        String cacheDir = getAppFilesDir(context);
        String path = buildCachedFilePath(url, cacheDir);
        return path;
    }

     public static String getUrlDataFilePath(final Context context, final String url) {
        String cacheDir = getAppDataDir(context);
        String path = buildCachedFilePath(url, cacheDir);
        return path;
    }

    /**
     * The file name is the MD5 hex of the url's bytes, so the same url always maps to the same
     * file. The extension is everything from the last '.' on, lowercased, and empty when that part
     * holds a '/'. A url with no '.' gives
     * null.
     */
    private static String buildCachedFilePath(String url, String cacheDir) {
        String path = null;
        int fileNamePos = url.lastIndexOf('.');
        if (fileNamePos >= 0) {
            String sdfile = Md5Util.md5Hex(url.getBytes());
            if (sdfile != null) {
                String ext = url.substring(fileNamePos).toLowerCase();
                if (ext.indexOf('/') >= 0) {
                    ext = "";
                }
                // The directory and its .nomedia marker are created here, just from computing a
                // path.
                File dir = new File(cacheDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                    ensureNoMediaFile(cacheDir);
                }
                if (ext.equals(".jpeg") || ext.equals(".bmp")) {
                    ext = ".jpg";
                }
                path = cacheDir + "/" + sdfile + ext;
            }
        }
        return path;
    }

    /**
     * Returns null when the source is missing, when fileName's last part has no '.', or when the copy or
     * broadcast throws. An empty targetDir falls back to getPictureRootDir.
     */
    public static String exportImage(Context context, String originPath, String targetDir, String fileName) {
        File originFile = new File(originPath);
        if (!originFile.exists()) {
            return null;
        }

        int extPosition = fileName.lastIndexOf('.');
        // A '.' before the last '/' belongs to a directory, not to the name, so "a.b/c" is
        // rejected.
        if (extPosition < 0 || extPosition < fileName.lastIndexOf('/')) {
            return null;
        }

        if (TextUtils.isEmpty(targetDir)) {
            targetDir = getPictureRootDir(context);
        }

        File dir = new File(targetDir);
        String targetPath = null;
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String ext = fileName.substring(extPosition).toLowerCase();

        // The base name runs from after the last '/' up to the extension and is lowercased, so
        // "x/My.PNG" exports as "my.png".
        fileName = fileName.substring(fileName.lastIndexOf('/') + 1, extPosition).toLowerCase();

        // Only .jpeg and .bmp are renamed to .jpg, and the file contents are copied unchanged.
        if (ext.equals(".jpeg") || ext.equals(".bmp")) {
            ext = ".jpg";
            targetPath = targetDir + "/" + fileName + ext;
        } else {
            targetPath = targetDir + "/" + fileName + ext;
        }

        File targetFile = new File(targetPath);

        try {
            // A target with the same name that already exists is reused rather than rejected.
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }

            FileUtils.copyFile(originFile, targetFile);

            // The media scanner broadcast asks the system to index the new file. Any exception
            // from the copy or the broadcast returns null, and a target file already created is
            // left in place.
            Uri mediaUri = Uri.parse("file://" + targetPath);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri);
            context.sendBroadcast(mediaScanIntent);
            return targetPath;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A failure to create the marker is only logged, and the caller carries on.
     */
    private static void ensureNoMediaFile(String cacheDir) {
        File noMediaFile = new File(cacheDir + "/.nomedia");
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The base is <external>/<root>/<externalAppDir> only when the config asks for external
     * storage and it is mounted, and context.getFilesDir() otherwise. The four getApp*Dir methods
     * differ only in the final directory name, and none of them creates it.
     */
    public static String getAppFilesDir(final Context context) {
        boolean useExtend = ServerConfig.getInstance(context).isUseExternalStorage();
        boolean hasExtStorage = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        StringBuilder sb = new StringBuilder();
        if (useExtend && hasExtStorage) {
            sb.append(getExternalAppDir(context));
        } else {
            File appPath = context.getFilesDir();
            sb.append(appPath.getPath());
        }
        sb.append("/").append(ServerConfig.getInstance(context).getFilesDirName());
        return sb.toString();
    }

    public static String getAppHistoryDir(final Context context) {
        boolean useExtend = ServerConfig.getInstance(context).isUseExternalStorage();
        boolean hasExtStorage = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        StringBuilder sb = new StringBuilder();
        if (useExtend && hasExtStorage) {
            sb.append(getExternalAppDir(context));
        } else {
            File appPath = context.getFilesDir();
            sb.append(appPath.getPath());
        }
        sb.append("/").append(ServerConfig.getInstance(context).getHistoryDirName());
        return sb.toString();
    }

    public static String getAppDataDir(final Context context) {
        boolean useExtend = ServerConfig.getInstance(context).isUseExternalStorage();

        boolean hasExtStorage = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        StringBuilder sb = new StringBuilder();
        if (useExtend && hasExtStorage) {
            sb.append(getExternalAppDir(context));
        } else {
            File appPath = context.getFilesDir();
            sb.append(appPath.getPath());
        }
        sb.append("/").append(ServerConfig.getInstance(context).getDataDirName());
        return sb.toString();
    }

    public static String getAppImageDir(final Context context) {
        boolean useExtend = ServerConfig.getInstance(context).isUseExternalStorage();

        boolean hasExtStorage = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        StringBuilder sb = new StringBuilder();
        if (useExtend && hasExtStorage) {
            sb.append(getExternalAppDir(context));
        } else {
            File appPath = context.getFilesDir();
            sb.append(appPath.getPath());
        }
        sb.append("/").append(ServerConfig.getInstance(context).getImageDirName());
        return sb.toString();
    }

    /**
     * Uses the same root rule as buildPicturePath: a null root dir name is left out.
     */
    private static String getExternalAppDir(final Context context) {
        File dir = Environment.getExternalStorageDirectory();
        StringBuilder sb = new StringBuilder();
        sb.append(dir.getAbsoluteFile());
        sb.append("/");

        String rootDir = ServerConfig.getInstance(context).getRootDirName();
        if (rootDir != null) {
            sb.append(rootDir);
            sb.append("/");
        }
        sb.append(ServerConfig.getInstance(context).getExternalAppDirName());
        return sb.toString();
    }

    /**
     * Picks the same base as getAppFilesDir and adds the cached-picture dir name. Unlike
     * getPictureFilePath, the directory is created without a .nomedia file.
     */
    public static String getCachedPicturePath(final Context context, int pid) {
        boolean useExtend = ServerConfig.getInstance(context).isUseExternalStorage();

        boolean hasExtStorage = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        StringBuilder sb = new StringBuilder();
        if (useExtend && hasExtStorage) {
            sb.append(getExternalAppDir(context));
        } else {
            File appPath = context.getFilesDir();
            sb.append(appPath.getPath());
        }

        sb.append("/").append(ServerConfig.getInstance(context).getCachedPictureDirName());
        String dir = sb.toString();
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // picture id
        String targetPath = dir + "/" + pid + ".jpg";
        return targetPath;
    }

}
