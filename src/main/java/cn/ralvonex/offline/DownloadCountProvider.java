/*
 * Counts the rows of TB_DOWNLOAD with a raw SELECT COUNT(_id). The caller's selection is appended
 * after "1>0 AND", so an empty selection counts every row. The returned cursor is registered for
 * change notifications on the request Uri, and the Uri this table publishes ends in /querycount
 * under the provider authority read from resources.
 */
package cn.ralvonex.offline;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import cn.ralvonex.ResourceIds;

import java.util.Map;

public final class DownloadCountProvider extends OfflineTable {
   @Override
   protected final Map getProjectionMap() {
      return null;
   }

   @Override
   protected final Cursor query(Context context, SQLiteOpenHelper dbHelper, Uri uri, String selection, String[] selectionArgs) {
      (new SQLiteQueryBuilder()).setTables(this.getTableName());
      SQLiteDatabase dbReadable = dbHelper.getReadableDatabase();
      StringBuffer sql = new StringBuffer();
      sql.append("SELECT COUNT(_id) FROM ");
      sql.append(this.getTableName());
      if(!TextUtils.isEmpty(selection)) {
         // The selection is spliced in verbatim and its ? placeholders are bound from
         // selectionArgs, e.g. "TYPE=?" with {"2"} gives SELECT COUNT(_id) FROM TB_DOWNLOAD WHERE
         // 1>0 AND TYPE=?.
         sql.append(" WHERE 1>0 AND ").append(selection);
      }

      Cursor cur = dbReadable.rawQuery(sql.toString(), selectionArgs);
      // Observers of this Uri get notified when the resolver signals a change, so a count shown
      // from this cursor can be refreshed.
      cur.setNotificationUri(context.getContentResolver(), uri);
      return cur;
   }

   @Override
   protected final boolean matchesUri(Context context, Uri uri) {
      return false;
   }

   @Override
   public final String getTableName() {
      return "TB_DOWNLOAD";
   }

   @Override
   public final Uri buildUri(Context context) {
      String authority = context.getString(ResourceIds.providerAuthority);
      return Uri.parse("content://" + authority + "/querycount");
   }
}
