package cn.ralvonex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;

/**
 * Bitmap helpers for the picture screens: decode, scale, turn and save. Decoders return null when
 * the file cannot be read.
 */
public final class ImageRotator {

    /**
     * Returns a new bitmap turned by degrees (clockwise for a positive value), or null on failure.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a new bitmap flipped left to right, or null on failure.
     */
    public static Bitmap mirror(Bitmap bitmap) {
        try {
            Matrix matrix = new Matrix();
            matrix.postScale(-1, 1);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes with a power-of-two sample size that keeps both sides at least size pixels.
     * A size of 0 or less decodes at full size.
     */
    public static Bitmap decodeBitmap(String path, int size) {
        return decodeBitmap(path, size, size);
    }

    /**
     * Decodes with a power-of-two sample size that keeps the picture at least width x height.
     * A width or height of 0 or less decodes at full size.
     */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            if (width > 0 && height > 0) {
                while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                    sample *= 2;
                }
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, options);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes like decodeBitmap(path, size) and turns the picture upright by its EXIF orientation.
     */
    public static Bitmap decodeRotated(String path, int size) {
        Bitmap bitmap = decodeBitmap(path, size);
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (degrees == 0) {
            return bitmap;
        }
        Bitmap rotated = rotate(bitmap, degrees);
        if (rotated == null) {
            return bitmap;
        }
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * The bitmap as it is shown.
     */
    public static Bitmap prepareBitmap(Bitmap bitmap) {
        return bitmap;
    }

    /**
     * Scales down so that the longer side is at most maxSide; a smaller bitmap is returned as it
     * is.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxSide) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSide) {
            return bitmap;
        }
        float scale = (float) maxSide / longer;
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Decodes the file and scales it so that the longer side is at most maxSide.
     */
    public static Bitmap decodeScaledBitmap(String path, int maxSide) {
        Bitmap bitmap = decodeBitmap(path, maxSide);
        return bitmap == null ? null : resizeBitmap(bitmap, maxSide);
    }

    /**
     * Writes the bitmap as JPEG to PicturePathUtils.getResultPicturePath and returns that path.
     * Returns null for a null bitmap or when writing fails.
     */
    public static String compressToCache(Context context, Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        String path = PicturePathUtils.getResultPicturePath(context);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
