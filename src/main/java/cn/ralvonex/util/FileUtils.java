/*
 * File helpers that work on a single directory level and copy whole files. clearDirectory deletes,
 * and getDirectorySize sums, the entries that a CacheFileFilter accepts, without descending into
 * subdirectories. A missing directory yields no action and a size of 0.
 */
package cn.ralvonex.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

public final class FileUtils {

    /**
     * Lengths are summed over the names that dir.list accepts; a null listing, which File.list
     * returns when dir is not a readable directory, gives 0.
     */
    private static long sumFileLengths(final String path, final FilenameFilter filter) {
        long len = 0L;
        final File dir = new File(path);
        if (dir.exists()) {
            try {
                final String[] srcFileRelPaths = dir.list(filter);
                if (srcFileRelPaths != null && srcFileRelPaths.length > 0) {
                    for (final String srcFileRelPath : srcFileRelPaths) {
                        final File srcFile = new File(path + "/" + srcFileRelPath);
                        len += srcFile.length();
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return len;
    }

    public static void copyFile(final File src, final File dest) throws IOException {
        FileInputStream fis = new FileInputStream(src);
        try {
            BufferedInputStream bis = new BufferedInputStream(fis);
            FileOutputStream fos = new FileOutputStream(dest);
            try {
                BufferedOutputStream bos = new BufferedOutputStream(fos);

                // Copies in 5120-byte chunks until read returns -1 at the end of the stream.
                final byte[] buffer = new byte[5 * 1024];
                for (int len; (len = bis.read(buffer)) != -1;) {
                    bos.write(buffer, 0, len);
                }
                bos.flush();
                bis.close();
                bos.close();
            } finally {
                fos.close();
            }
        } finally {
            fis.close();
        }
    }

    public static void clearDirectory(final String path) {
        final CacheFileFilter filter = new CacheFileFilter();
        final File dir = new File(path);
        if (dir.exists()) {
            try {
                final String[] srcFileRelPaths = dir.list(filter);
                if (srcFileRelPaths != null && srcFileRelPaths.length > 0) {
                    for (final String srcFileRelPath : srcFileRelPaths) {
                        final File srcFile = new File(path + "/" + srcFileRelPath);
                        // The boolean from delete is ignored, so a file that cannot be removed
                        // stays without notice.
                        srcFile.delete();
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static long getDirectorySize(final String path) {
        final CacheFileFilter filter = new CacheFileFilter();
        return sumFileLengths(path, filter);
    }

}
