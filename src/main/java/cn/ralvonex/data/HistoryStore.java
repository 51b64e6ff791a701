/*
 * Reads and writes browsing history rows through the resolver at HistoryTable's URI. saveHistory
 * upserts a record keyed by type, URL and user, and forwards type-3 records to FavoriteRecorder.
 * updatePageInfo stores paging progress by URL, hasHistory tests whether a URL exists, and
 * countExistingUrls marks list articles already present in history. The write paths end with
 * EventDispatcher.checkCounts so listeners can refresh.
 */
package cn.ralvonex.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.ralvonex.model.Article;
import cn.ralvonex.model.Record;
import cn.ralvonex.event.EventDispatcher;
import cn.ralvonex.util.NoteKeyConverter;
import cn.ralvonex.util.QueryColumns;

import java.util.List;

public final class HistoryStore {

  private static final String[] HISTORY_COLUMNS = {"_id", "TYPE", "TITLE", "URL", "PAGEINDEX", "PAGECOUNT", "TIME_STAMP"};
  /**
   * Projection used when only the stored URL is needed for matching.
   */
  private static final String[] URL_COLUMNS = {"URL"};

  /**
   * Builds one IN clause from the key strings of non-deleted Articles, queries history once, then
   * marks each article whose key matches a returned URL as deleted and counts it. For example,
   * three articles whose second and third keys are in history yield 2. Non-Article items are
   * skipped, and an exception returns the count reached so far.
   */
  public static int countExistingUrls(Context app, List items) {
    int result = 0;
    try {
      if (items != null && items.size() != 0) {
        StringBuilder sb = new StringBuilder();
        sb.append("URL IN (");
        int size = items.size();
        int count = 0;
        for (int i = 0; i < size; ++i) {
          Object item = items.get(i);
          if (item instanceof Article) {
            Article article = (Article) item;
            if (!article.isDeleted()) {
              if (count > 0) {
                sb.append(",'");
              } else {
                sb.append("'");
              }
              // quotes inside the key are doubled so they stay inside the SQL literal
              sb.append(String.valueOf(NoteKeyConverter.toKeyString(article)).replace("'", "''"));
              sb.append("'");
              ++count;
            }
          }
        }
        sb.append(")");
        // When no eligible article was found the IN list would be empty, so no query is made and
        // the result stays 0.
        if (count != 0) {
          ContentResolver resolver = app.getContentResolver();
          Uri uri = getHistoryUri(app);
          Cursor cursor = resolver.query(uri, URL_COLUMNS, sb.toString(), null, null);
          if (cursor != null) {
            if (cursor.moveToFirst()) {
              int idxUrl = cursor.getColumnIndex("URL");
              while (!cursor.isAfterLast()) {
                String url = cursor.getString(idxUrl);
                for (int j = 0; j < size; ++j) {
                  Object item = items.get(j);
                  if (item instanceof Article) {
                    Article article = (Article) items.get(j);
                    // Skipping articles that are already marked keeps an article from being
                    // counted twice when history holds duplicate rows for its URL.
                    if (!article.isDeleted()) {
                      String strUrl = NoteKeyConverter.toKeyString(article);
                      if (strUrl != null && strUrl.equals(url)) {
                        article.markDeleted();
                        ++result;
                      }
                    }
                  }
                }
                cursor.moveToNext();
              }
            }
            cursor.close();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  private static Uri getHistoryUri(Context context) {
    return new HistoryTable().getUri(context);
  }

  /**
   * Updates every history row with this URL, whatever its type or user; exceptions are not caught
   * here and reach the caller.
   */
  public static void updatePageInfo(Context app, String url, int page, int pageCount) {
    ContentResolver resolver = app.getContentResolver();
    Uri uri = getHistoryUri(app);
    ContentValues values = new ContentValues();
    values.put("PAGEINDEX", page);
    values.put("PAGECOUNT", pageCount);
    resolver.update(uri, values, "URL=?", new String[]{url});
    EventDispatcher.getInstance().checkCounts();
  }

  public static boolean saveHistory(Context app, Record record, int userId) {
    boolean isOk = false;
    Uri uri = getHistoryUri(app);
    try {
      Cursor cursor = app.getContentResolver().query(uri, QueryColumns.ID_PROJECTION, "TYPE=? AND URL=? AND USERID=?", new String[]{String.valueOf(record.getCount()), record.getSummary(), String.valueOf(userId)}, null);
      String strId = null;
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          strId = cursor.getString(0);
        }
        cursor.close();
      }
      ContentValues values = new ContentValues();
      values.put("TIME_STAMP", record.getDate().getTime());
      // An existing match only gets its TIME_STAMP refreshed. Otherwise a full row is inserted
      // with the paging fields left NULL until updatePageInfo fills them.
      if (strId != null) {
        app.getContentResolver().update(uri, values, "_id=?", new String[]{strId});
      } else {
        values.put("TITLE", record.getTitle());
        values.putNull("PAGEINDEX");
        values.putNull("PAGECOUNT");
        values.put("TYPE", record.getCount());
        values.put("URL", record.getSummary());
        values.put("USERID", userId);
        app.getContentResolver().insert(uri, values);
      }
      // Type-3 records also bump the favorites visit counter, which itself calls checkCounts.
      if (record.getCount() == 3) {
        FavoriteRecorder.recordVisit(app, record, userId);
      }
      isOk = true;
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return isOk;
  }

  public static boolean hasHistory(Context app, String url) {
    boolean hasRecord = false;
    try {
      ContentResolver resolver = app.getContentResolver();
      Uri uri = getHistoryUri(app);
      Cursor cursor = resolver.query(uri, QueryColumns.ID_PROJECTION, "URL=?", new String[]{url}, null);
      if (cursor != null) {
        // Any row with the URL counts, regardless of type or user; a failed query reports false.
        hasRecord = cursor.moveToFirst();
        cursor.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return hasRecord;
  }
}
