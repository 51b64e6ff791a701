/*
 * Content provider for offline posts that plugs OfflineUriHandler into the base
 * OfflineContentProvider as its URI router, and DownloadDatabaseHelper, built on the provider's
 * context, as its default database helper.
 */
package cn.ralvonex.bbs.offline;

import android.database.sqlite.SQLiteOpenHelper;

import cn.ralvonex.offline.OfflineContentProvider;
import cn.ralvonex.offline.OfflineUriRouter;

/**
 * 帖子离线下载Provider
 * 
 */
public class MiniOfflineContentProvider extends OfflineContentProvider {

    @Override
    protected final OfflineUriRouter createUriRouter() {
        return new OfflineUriHandler();
    }

    @Override
    protected final SQLiteOpenHelper createDefaultHelper() {
        return new DownloadDatabaseHelper(getContext());
    }

}
