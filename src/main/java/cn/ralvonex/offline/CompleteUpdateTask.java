/*
 * Applies a completion update to the ArticleTable for the item's file index, on a thread that
 * DownloadDao.markCompleted starts after its own main-table update. It uses the caller's
 * ContentValues instance, so both tables receive the same columns.
 */
package cn.ralvonex.offline;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import cn.ralvonex.model.UniqueItem;

final class CompleteUpdateTask implements Runnable {

    final Context context;
    final UniqueItem item;
    final ContentValues values;

    CompleteUpdateTask(Context context, UniqueItem item, ContentValues values)
    {
        this.context = context;
        this.item = item;
        this.values = values;
    }

    @Override
    public final void run()
    {
        try {
            // mirror the update into the sdcard data selected by the item's file index
            int fileIndex = item.getHeight();
            // Only indexes 0 through 10 inclusive pass. With 11, the exception is caught and
            // printed below and nothing is written, and the caller never sees it because it has
            // already returned true.
            if (fileIndex < 0 || fileIndex > 10) {
                throw new IllegalArgumentException("the fileIndex of sdcard data must from 0 to 10");
            } else {
                Uri uri = (new ArticleTable(fileIndex)).buildUri(context);
                // Matches the copy by the item's row id, not its main _id. queryNextItem fills
                // that from SDOFFLINEID, or 0 when the column is null.
                context.getContentResolver().update(uri, values, "_id=?", new String[] { String.valueOf(item.getRowId()) });
            }
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
