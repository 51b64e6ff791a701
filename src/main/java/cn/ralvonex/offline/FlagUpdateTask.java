/*
 * Applies the flag, state and page update from DownloadDao.updateItem to the ArticleTable for the
 * item's file index, on its own thread, after the main table has been written. It reuses the
 * caller's ContentValues, so both tables receive the same four columns.
 */
package cn.ralvonex.offline;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import cn.ralvonex.model.UniqueItem;

final class FlagUpdateTask implements Runnable {

    final Context context;
    final UniqueItem item;
    final ContentValues values;

    FlagUpdateTask(Context context, UniqueItem item, ContentValues values)
    {
        this.context = context;
        this.item = item;
        this.values = values;
    }
    @Override
    public final void run() {
        try {
            // mirror the update into the sdcard data selected by the item's file index
            int fileIndex = item.getHeight();
            // Only indexes 0 through 10 inclusive pass. With 11, the exception is caught and
            // printed below and no row changes, and updateItem has already returned true.
            if (fileIndex < 0 || fileIndex > 10) {
                throw new IllegalArgumentException(
                        "the fileIndex of sdcard data must from 0 to 10");
            } else {
                Uri uri = (new ArticleTable(fileIndex)).buildUri(context);
                // Targets the row whose _id is the item's row id, which queryNextItem fills from
                // SDOFFLINEID or sets to 0 when null.
                context.getContentResolver().update(uri, values, "_id=?",
                        new String[]{String.valueOf(item.getRowId())});
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
