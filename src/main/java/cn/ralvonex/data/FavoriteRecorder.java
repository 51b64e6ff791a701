/*
 * Keeps a per-URL visit counter in the favorites table for records whose count is 3. recordVisit
 * looks up an existing row, then either increments its VISITCOUNT or inserts a new row starting at
 * 1, and finally asks EventDispatcher to re-check counts.
 */
package cn.ralvonex.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.ralvonex.model.Record;
import cn.ralvonex.event.EventDispatcher;

import java.util.Date;

public final class FavoriteRecorder {

  private static Uri getFavoriteUri(Context context) {
    return new FavoriteTable().getUri(context);
  }

  public static boolean recordVisit(Context context, Record record, int userId) {
    boolean isOk = false;
    int currValue = 0;
    // A null record, or a record with any other count, is ignored and the method returns false
    // without touching the table.
    if (record != null && record.getCount() == 3) {
      try {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor;
        // A positive userId narrows the lookup to that user's rows; zero or a negative id matches
        // a row for the URL under any user.
        if (userId > 0) {
          cursor = resolver.query(getFavoriteUri(context), new String[]{"_id", "VISITCOUNT"}, "TYPE=? AND URL=? AND USERID=?", new String[]{String.valueOf(record.getCount()), record.getSummary(), String.valueOf(userId)}, null);
        } else {
          cursor = resolver.query(getFavoriteUri(context), new String[]{"_id", "VISITCOUNT"}, "TYPE=? AND URL=?", new String[]{String.valueOf(record.getCount()), record.getSummary()}, null);
        }
        String strId = null;
        if (cursor != null) {
          if (cursor.moveToFirst()) {
            // Columns are read by position, so this relies on the projection order of _id first,
            // then VISITCOUNT.
            strId = cursor.getString(0);
            currValue = cursor.getInt(1);
          }
          cursor.close();
        }

        ContentValues values = new ContentValues();
        if (strId != null) {
          // For example, a stored count of 4 becomes 5.
          currValue += 1;
          values.put("VISITCOUNT", currValue);
          resolver.update(getFavoriteUri(context), values, "_id=?", new String[]{strId});
        } else {
          values.put("TYPE", record.getCount());
          values.put("TITLE", record.getTitle());
          values.put("URL", record.getSummary());
          values.put("VISITCOUNT", 1);
          values.put("TIME_STAMP", new Date().getTime());
          if (userId > 0) {
            values.put("USERID", userId);
          } else {
            // Rows without a positive user id store USERID as NULL, which is why the lookup above
            // omits the user filter in that case.
            values.putNull("USERID");
          }
          resolver.insert(getFavoriteUri(context), values);
        }

        EventDispatcher.getInstance().checkCounts();
        isOk = true;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return isOk;
  }
}
