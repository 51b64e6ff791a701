package cn.ralvonex.offline;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import cn.ralvonex.ResourceIds;

import java.util.Map;

public final class MaxItemTable extends OfflineTable
{
    public MaxItemTable(int fileIndex)
    {
        this.fileIndex = fileIndex;
        // Negative indexes are rejected, so a bare "/maxitem" URI, which the router resolves to
        // -1, fails here.
        if (fileIndex < 0)
            throw new IllegalArgumentException("fileIndex must be>=0");
    }

    @Override
    protected final Cursor query(Context context, SQLiteOpenHelper helper, Uri uri, String selection, String[] selectionArgs)
    {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("TB_DOWNLOADDATA");
        SQLiteDatabase database = helper.getReadableDatabase();
        // The selection argument is ignored. selectionArgs must hold exactly one value, the parent
        // id, so {"42"} yields one row with one column that is null when parent 42 has no rows.
        Cursor cursor = database.rawQuery("SELECT MAX(PAGEINDEX) FROM TB_DOWNLOADDATA WHERE PARENTID=?", selectionArgs);
        // Registers the URI so that observers of it are told when the data changes.
        cursor.setNotificationUri(context.getContentResolver(), uri);
        return cursor;
    }
       @Override
    public final Uri buildUri(Context context){
            return Uri.parse("content://" + context.getString(ResourceIds.providerAuthority) + "/" + this.fileIndex + "/maxitem");
    }

    @Override
    protected final boolean matchesUri(Context context, Uri uri) {
        // Never reports a match, and getProjectionMap below returns null.
        return false;
    }
    @Override
    protected final Map getProjectionMap(){
        return null;
    }
    @Override
    public final String getTableName(){
        return "TB_DOWNLOADDATA";
    }
    private final int fileIndex;
}
