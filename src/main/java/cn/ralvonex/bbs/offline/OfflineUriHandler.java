/*
 * Maps content URIs whose last segment is "acticles", or whose path contains "/acticles", to an
 * OfflineProjectionMap carrying the URI's file index; any other URI goes to the parent router.
 */
package cn.ralvonex.bbs.offline;

import android.content.Context;
import android.net.Uri;

import cn.ralvonex.offline.OfflineTable;
import cn.ralvonex.offline.OfflineUriRouter;

public final class OfflineUriHandler extends OfflineUriRouter {
    @Override
    public final OfflineTable resolveTable(Context appContext, Uri uri) {
        String str = uri.getLastPathSegment();

        String pathStr = uri.getPath();
        if ("acticles".equals(str) || (pathStr != null && pathStr.contains("/acticles"))) {
            return new OfflineProjectionMap(getFileIndex(uri));
        }

        return super.resolveTable(appContext, uri);
    }
}
