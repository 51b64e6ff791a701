/*
 * Base type returned by OfflineUriRouter. Each table supplies its URI, projection map, name and
 * URI matching.
 */
package cn.ralvonex.offline;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Map;

public abstract class OfflineTable
{
    public abstract Uri buildUri(Context context);

    protected abstract Map getProjectionMap();

    public abstract String getTableName();

    /**
     * Default returns null. Tables that answer with their own query, such as MaxItemTable,
     * override it.
     */
    protected Cursor query(Context context, SQLiteOpenHelper helper, Uri uri, String selection, String[] selectionArgs)
    {
        return null;
    }

    protected abstract boolean matchesUri(Context context, Uri uri);
}
