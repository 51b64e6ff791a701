/*
 * Reads and writes name/value configuration rows through the content resolver at the URI built by
 * ConfigTable. loadConfigs copies every row into a caller-supplied AppConfig. saveConfig upserts a
 * single name: it queries for the row first, then either updates it by _id or inserts a new row.
 */
package cn.ralvonex.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.ralvonex.config.AppConfig;

public final class ConfigStore {

  private static Uri getConfigUri(Context context) {
    return new ConfigTable().getUri(context);
  }

  /**
   * Returns the same catalog it was given, filled by setValue for each row. A null cursor leaves
   * the catalog unchanged, but any exception makes the result null, so callers must check for
   * null.
   */
  public static AppConfig loadConfigs(Context app, AppConfig catalog) {
    try {
      ContentResolver resolver = app.getContentResolver();
      Cursor cursor = resolver.query(getConfigUri(app), null, null, null, null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          int idxConfigName = cursor.getColumnIndex("CONFIGNAME");
          int idxConfigValue = cursor.getColumnIndex("CONFIGVALUE");
          while (!cursor.isAfterLast()) {
            String name = cursor.getString(idxConfigName);
            String value = cursor.getString(idxConfigValue);
            catalog.setValue(name, value);
            cursor.moveToNext();
          }
        }
        cursor.close();
      }
    } catch (Exception e) {
      catalog = null;
      e.printStackTrace();
    }
    return catalog;
  }

  public static boolean saveConfig(final Context app, final String name, final String value) {
    boolean isOk = false;
    try {
      ContentResolver resolver = app.getContentResolver();
      Uri uri = getConfigUri(app);
      // Only the first row matching the name is read, so if several rows share a name, only that
      // one is updated.
      Cursor cursor = resolver.query(uri, null, "CONFIGNAME=?", new String[]{ name }, null);
      String strId = null;
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          int idxId = cursor.getColumnIndex("_id");
          strId = cursor.getString(idxId);
        }
        cursor.close();
      }
      ContentValues values = new ContentValues();
      values.put("CONFIGVALUE", value);
      if (strId != null) {
        resolver.update(uri, values, "_id=?", new String[]{ strId });
      } else {
        // The name is added only on insert, because an update matches by _id and changes
        // CONFIGVALUE alone.
        values.put("CONFIGNAME", name);
        resolver.insert(uri, values);
      }
      isOk = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return isOk;
  }
}
