/*
 * Serves the historycounts URI by counting rows of TB_HISTORY instead of returning them. Its query
 * builds a COUNT statement from the caller's selection and runs it on the readable database from
 * DatabaseHelper.
 */
package cn.ralvonex.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import cn.ralvonex.ResourceIds;

import java.util.Map;

final class HistoryCountTable extends ContentTable {

  @Override
  protected final Cursor query(Context context, DatabaseHelper dbHelper, Uri uri, String selection, String[] selectionArgs) {
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    StringBuilder sb = new StringBuilder("SELECT COUNT(_id) FROM ");
    sb.append("TB_HISTORY");
    // With an empty selection the count covers every row. Otherwise the selection is appended
    // verbatim and its ? placeholders are bound from selectionArgs, for example "URL=?" with one
    // argument.
    if (!TextUtils.isEmpty(selection)) {
      sb.append(" WHERE ");
      sb.append(selection);
    }
    Cursor cursor = db.rawQuery(sb.toString(), selectionArgs);
    // Registers the one-row result for change notifications on the requested URI.
    cursor.setNotificationUri(context.getContentResolver(), uri);
    return cursor;
  }

  @Override
  public final Uri getUri(Context context) {
    String authority = context.getString(ResourceIds.authority);
    return Uri.parse("content://" + authority + "/historycounts");
  }

  @Override
  public final String getTableName() {
    return "TB_HISTORY";
  }

  @Override
  public final boolean matchesUri(Context context, Uri uri) {
    // Always false; TableResolver picks this table by its last path segment instead.
    return false;
  }

  @Override
  protected final Map getProjectionMap() {
    return null;
  }
}
