package cn.ralvonex.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the plain files of a cache directory, which FileUtils deletes and sizes; directories
 * are left alone.
 */
final class CacheFileFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {
        return new File(dir, name).isFile();
    }
}
