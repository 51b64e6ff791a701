/*
 * Base for the table descriptors that the data package resolves from content URIs; each subclass
 * supplies its URI, table name, URI test and column projection.
 */
package cn.ralvonex.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Map;

public abstract class ContentTable {

  /**
   * Returns null unless overridden; HistoryCountTable overrides it to run its own count query.
   */
  protected Cursor query(Context context, DatabaseHelper dbHelper, Uri uri, String selection, String[] selectionArgs) {
    return null;
  }

  public abstract Uri getUri(Context context);

  public abstract String getTableName();

  protected abstract boolean matchesUri(Context context, Uri uri);

  protected abstract Map getProjectionMap();
}
