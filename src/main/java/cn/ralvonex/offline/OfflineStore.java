/*
 * Reads and writes offline downloaded items through the ContentResolver, using three kinds of
 * table: item rows in the base article table, attached-data rows in per-file article tables, and
 * page rows in per-file items tables, with FILE_INDEX choosing the file. Blobs are stored as JSON
 * bytes compressed by DataCodec and then passed through EncryptJni.encrypt, and are read back
 * through EncryptJni.encrypt and DataCodec.decompressToString. queryDownloadItem packs an item's
 * keys into a Margins (left _id, right FILE_INDEX, bottom SDOFFLINEID) for loadPageData, while the
 * save methods read the same keys from UniqueItem (getRowId is SDOFFLINEID, getHeight is
 * FILE_INDEX). Most provider failures are printed and turned into null or false results.
 */
package cn.ralvonex.offline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.ralvonex.model.Article;
import cn.ralvonex.model.DownloadState;
import cn.ralvonex.model.JsonConvertible;
import cn.ralvonex.model.Margins;
import cn.ralvonex.model.Record;
import cn.ralvonex.model.UniqueItem;
import cn.ralvonex.jni.EncryptJni;
import cn.ralvonex.net.DataCodec;
import cn.ralvonex.util.JsonUtils;
import cn.ralvonex.util.NoteKeyConverter;
import cn.ralvonex.util.QueryColumns;

import java.io.IOException;
import java.util.Date;

import org.json.JSONException;

public final class OfflineStore {
   /**
    * Columns of the non-attach TB_DOWNLOAD layout; FILE_INDEX and SDOFFLINEID do not exist in the
    * attach layout.
    */
   private static final String[] PROJECTION_FULL = new String[] {"_id", "TYPE", "TITLE", "WRITER", "URL", "PAGEINDEX", "PAGECOUNT", "BOOKCHAPTERID", "DOWNLOADFLAG", "FILEVERSION", "TIME_STAMP", "FILE_INDEX", "SDOFFLINEID"};
   public static final String[] PROJECTION_ID_SDOFFLINEID = new String[] {"_id", "SDOFFLINEID"};
   /**
    * loadPageDataById reads this projection by position: ATTACHDATA at 0, TYPE at 1.
    */
   public static final String[] PROJECTION_ATTACH = new String[] {"ATTACHDATA", "TYPE"};
   public static final String[] PROJECTION_FILE_INDEX = new String[] {"_id", "FILE_INDEX", "SDOFFLINEID"};

   /**
    * Base table without a file index; getFileUri falls back to the same Uri for a negative index.
    */
   private static Uri getBaseUri(Context context) {
      return (new ArticleTable()).buildUri(context);
   }

   /**
    * Finds the download row whose TYPE equals the record's count and whose URL equals its summary,
    * and returns its keys; only the first matching row is used. Returns null when the article
    * gives no record, the query fails or no row matches.
    */
   public static Margins queryDownloadItem(Context context, Article article) {
      Record note = NoteKeyConverter.toNoteRecord(article);
      if(note != null) {
         Uri baseUri = getBaseUri(context);
         Cursor cursor = null;

         try {
            cursor = context.getContentResolver().query(baseUri, PROJECTION_FULL, "TYPE=? AND URL=?", new String[]{String.valueOf(note.getCount()), note.getSummary()}, null);
         } catch (Throwable e) {
            e.printStackTrace();
         }

         Margins margins = null;
         if(cursor != null) {
            if(cursor.moveToFirst()) {
               int idIndex = cursor.getColumnIndex("_id");
               int versionIndex = cursor.getColumnIndex("FILEVERSION");
               int fileIndexIndex = cursor.getColumnIndex("FILE_INDEX");
               int sdOfflineIdIndex = cursor.getColumnIndex("SDOFFLINEID");
               margins = new Margins();
               margins.setLeft(cursor.getInt(idIndex));
               margins.setRight(cursor.getInt(fileIndexIndex));
               // A NULL SDOFFLINEID becomes 0, which loadPageDataById and deleteDownloadItem treat
               // as having no attached row.
               if(cursor.isNull(sdOfflineIdIndex)) {
                  margins.setBottom(0);
               } else {
                  margins.setBottom(cursor.getInt(sdOfflineIdIndex));
               }

               if(cursor.isNull(1)) {
                  margins.setTop(versionIndex);
               } else {
                  margins.setTop(cursor.getInt(versionIndex));
               }
            }

            cursor.close();
         }

         return margins;
      } else {
         return null;
      }
   }

   /**
    * Two-step lookup: the base row with this _id yields FILE_INDEX and SDOFFLINEID, then the
    * attached-data row with _id = SDOFFLINEID is read from that file's table and its blob turned
    * into an object.
    */
   public static JsonConvertible loadPageDataById(Context context, int id) {
      JsonConvertible data = null;
      Uri baseUri = getBaseUri(context);
      Cursor cursor = null;

      try {
         cursor = context.getContentResolver().query(baseUri, PROJECTION_FILE_INDEX, "_id=?", new String[]{String.valueOf(id)}, null);
      } catch (Throwable e) {
         e.printStackTrace();
      }

      if(cursor != null) {
         if(cursor.moveToFirst()) {
            int fileIndex = cursor.getInt(cursor.getColumnIndex("FILE_INDEX"));
            int sdOfflineId = cursor.getInt(cursor.getColumnIndex(
                    "SDOFFLINEID"));
            cursor.close();
            // Negative FILE_INDEX or SDOFFLINEID 0 means there is nothing to load, e.g. (3, 0)
            // returns null without a second query.
            if(fileIndex < 0 || sdOfflineId == 0) {
               return null;
            }

            Uri fileUri = getFileUri(context, fileIndex);

            try {
               cursor = context.getContentResolver().query(fileUri,
                       PROJECTION_ATTACH, "_id=?",
                       new String[] {String.valueOf(sdOfflineId)},
                       null);
            } catch (Throwable e) {
               e.printStackTrace();
               cursor = null;
            }

            if(cursor != null) {
               if(cursor.moveToFirst()) {
                  // TYPE is passed to JsonUtils.createBean together with the JSON.
                  int type = cursor.getInt(1);
                  if(!cursor.isNull(0)) {
                     try {
                        // Stored blobs go through EncryptJni.encrypt and then DataCodec.decompressToString, the
                        // reverse of the order used when saving. Any exception here leaves the
                        // result null.
                        byte[] decrypted = EncryptJni.encrypt(cursor.getBlob(0));
                        String json = DataCodec.decompressToString(decrypted);
                        data = json != null ? JsonUtils.createBean(json, type, 0) : null;
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  }
               }

               cursor.close();
            }
         } else {
            cursor.close();
         }
      }

      return data;
   }

   /**
    * Loads one page using the keys from queryDownloadItem: right = file index, bottom = parent id.
    * Page 0 is read as page 1, so pageIndex 0 queries PAGEINDEX=1. A negative index first asks
    * MaxItemTable for the stored page and returns null when that gives no row.
    */
   public static JsonConvertible loadPageData(Context context, Margins marginsData, int pageIndex) {
      JsonConvertible data = null;
      marginsData.getLeft();
      int fileIndex = marginsData.getRight();
      int id = marginsData.getBottom();
      if(pageIndex == 0) {
         pageIndex = 1;
      } else if(pageIndex < 0) {
         // A negative page index means the stored page index of this item is looked up first
         MaxItemTable pageIndexQuery = new MaxItemTable(fileIndex);
         Uri pageIndexUri = pageIndexQuery.buildUri(context);
         Cursor pageCursor = null;

         try {
            // The id is the only argument and no selection is given; the first column of the first
            // row is taken as the page index.
            pageCursor = context.getContentResolver().query(pageIndexUri, null, null, new String[]{String.valueOf(id)}, null);
         } catch (Throwable e) {
            e.printStackTrace();
         }

         if(pageCursor == null) {
            return data;
         }

         if(pageCursor.moveToFirst()) {
            pageIndex = pageCursor.getInt(0);
            pageCursor.close();
         } else {
            pageCursor.close();
            return data;
         }
      }

      Uri pageUri = getPageUri(context, fileIndex);
      Cursor c = null;

      try {
         // PARENTID is matched against the bottom key, i.e. the SDOFFLINEID from
         // queryDownloadItem, not the base-table _id.
         c = context.getContentResolver().query(pageUri, null, "PARENTID=? AND PAGEINDEX=?", new String[]{String.valueOf(id), String.valueOf(pageIndex)}, null);
      } catch (Throwable e) {
         e.printStackTrace();
      }

      if(c != null) {
         if(c.moveToFirst()) {
            int dataIndex = c.getColumnIndex("NOTEDATA");
            c.getInt(c.getColumnIndex("_id"));
            if(!c.isNull(dataIndex)) {
               try {
                  byte[] blob = c.getBlob(dataIndex);
                  byte[] decrypted = EncryptJni.encrypt(blob);
                  String json = DataCodec.decompressToString(decrypted);
                  if(json != null) {
                     // Pages are built with createBean(json, 0, 1), while attached data in
                     // loadPageDataById uses (json, type, 0).
                     data = JsonUtils.createBean(json, 0, 1);
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }

         c.close();
      }

      return data;
   }

   /**
    * Saves one page by updating or inserting. The first row matching PARENTID and PAGEINDEX is
    * updated; otherwise a row is inserted. The object is written as JSON, encoded with the
    * platform default charset, compressed, then passed through EncryptJni.encrypt. Returns false when
    * the lookup cursor is null or any step fails, and nothing is written in that case.
    */
   private static boolean savePageData(Context context, int parentId, int pageIndex, JsonConvertible data, int fileIndex) {
      Uri pageUri = getPageUri(context, fileIndex);
      Cursor c = null;

      try {
         c = context.getContentResolver().query(pageUri, QueryColumns.ID_PROJECTION, "PARENTID=? AND PAGEINDEX=?", new String[]{String.valueOf(parentId), String.valueOf(pageIndex)}, null);
      } catch (Throwable e) {
         e.printStackTrace();
      }

      if(c == null) {
         return false;
      } else {
         int idIndex = c.getColumnIndex("_id");
         String id = null;
         if(c.moveToFirst()) {
            // Only the first matching row is updated, and any further rows with the same PARENTID
            // and PAGEINDEX stay as they were.
            id = c.getString(idIndex);
         }

         c.close();
         String json;
         try {
            json = JsonUtils.toJson(data);
         } catch (JSONException e) {
            e.printStackTrace();
            return false;
         }

         byte[] compressed;
         try {
            compressed = DataCodec.compress(json.getBytes());
         } catch (IOException e) {
            e.printStackTrace();
            return false;
         }

         byte[] encrypted = EncryptJni.encrypt(compressed);
         ContentValues initialValues = new ContentValues();
         initialValues.put("NOTEDATA", encrypted);
         // Both key columns are written on update too, with the same values as the lookup, so the
         // row keeps matching.
         initialValues.put("PARENTID", Integer.valueOf(parentId));
         initialValues.put("PAGEINDEX", Integer.valueOf(pageIndex));

         try {
            if(id != null) {
               context.getContentResolver().update(pageUri, initialValues, "_id=?", new String[]{id});
            } else {
               context.getContentResolver().insert(pageUri, initialValues);
            }
         } catch (Throwable e) {
            e.printStackTrace();
            return false;
         }

         return true;
      }
   }

   /**
    * Writes PAGECOUNT to the base row with _id = id, then writes the same values, plus ATTACHDATA
    * when data is non-null, to the row with _id = sdOfflineId in the file table. The two updates
    * are separate calls, so if the second fails the first stays applied and false is returned.
    */
   private static boolean updateItemAndData(Context context, int id, int sdOfflineId, JsonConvertible data, int pageCount, int fileIndex) {
      ContentValues values = new ContentValues();
      values.put("PAGECOUNT", Integer.valueOf(pageCount));

      Uri tableUri;
      try {
         tableUri = getBaseUri(context);
         context.getContentResolver().update(tableUri, values, "_id=?", new String[]{String.valueOf(id)});
      } catch (Throwable e) {
         e.printStackTrace();
         return false;
      }

      if(data != null) {
         String json;
         try {
            json = JsonUtils.toJson(data);
         } catch (JSONException e) {
            e.printStackTrace();
            return false;
         }

         byte[] compressed;
         try {
            compressed = DataCodec.compress(json.getBytes());
         } catch (IOException e) {
            e.printStackTrace();
            return false;
         }

         byte[] attachData = EncryptJni.encrypt(compressed);
         values.put("ATTACHDATA", attachData);
      }

      try {
         tableUri = getFileUri(context, fileIndex);
         // A negative fileIndex makes getFileUri return the base table, so the update then targets
         // the base table's _id = sdOfflineId.
         context.getContentResolver().update(tableUri, values, "_id=?", new String[]{String.valueOf(sdOfflineId)});
      } catch (Throwable e) {
         e.printStackTrace();
         return false;
      }

      return true;
   }

   /**
    * Like savePageData, but stores the raw text instead of JSON and, on update, changes only
    * NOTEDATA; PARENTID and PAGEINDEX are set only when inserting.
    */
   private static boolean saveNoteText(Context context, int parentId, int pageIndex, String text, int fileIndex) {
      Uri pageUri = getPageUri(context, fileIndex);
      Cursor c = null;

      try {
         c = context.getContentResolver().query(pageUri, QueryColumns.ID_PROJECTION, "PARENTID=? AND PAGEINDEX=?", new String[]{String.valueOf(parentId), String.valueOf(pageIndex)}, null);
      } catch (Throwable e) {
         e.printStackTrace();
      }

      if(c == null) {
         return false;
      } else {
         int idIndex = c.getColumnIndex("_id");
         String id = null;
         if(c.moveToFirst()) {
            id = c.getString(idIndex);
         }

         c.close();
         byte[] compressed;
         try {
            compressed = DataCodec.compress(text.getBytes());
         } catch (IOException e) {
            e.printStackTrace();
            return false;
         }

         byte[] encrypted = EncryptJni.encrypt(compressed);
         ContentValues initialValues = new ContentValues();
         initialValues.put("NOTEDATA", encrypted);

         try {
            if(id != null) {
               context.getContentResolver().update(pageUri, initialValues, "_id=?", new String[]{id});
            } else {
               initialValues.put("PARENTID", Integer.valueOf(parentId));
               initialValues.put("PAGEINDEX", Integer.valueOf(pageIndex));
               context.getContentResolver().insert(pageUri, initialValues);
            }
         } catch (Throwable e) {
            e.printStackTrace();
            return false;
         }

         return true;
      }
   }

   /**
    * The item's row id (SDOFFLINEID) becomes PARENTID and its height the file index. pageIndex is
    * stored as given, while loadPageData reads page 0 from PAGEINDEX 1.
    */
   public static boolean savePage(Context context, UniqueItem article, int pageIndex, JsonConvertible data) {
      article.getId();
      int id = article.getRowId();
      article.getRank();
      return savePageData(context, id, pageIndex, data, article.getHeight());
   }

   public static boolean saveNote(Context context, UniqueItem article, int pageIndex, String content) {
      int id = article.getRowId();
      article.getRank();
      return saveNoteText(context, id, pageIndex, content, article.getHeight());
   }

   /**
    * getId addresses the base-table row and getRowId the attached row in the file table.
    */
   public static boolean savePageDataForItem(Context context, UniqueItem article, JsonConvertible data, int pageCount) {
      return updateItemAndData(context, article.getId(), article.getRowId(), data, pageCount, article.getHeight());
   }

   /**
    * Reads the full item row and leaves the page and attached rows to a background
    * OfflineCleanupTask; the item row stays, for the favourites sync to remove. Returns true once
    * the row is read, without waiting for cleanup. Returns false when no row matches or any
    * exception occurs, including a failed query.
    * The finally block closes the cursor on every path.
    */
   public static boolean deleteDownloadItem(Context context, int id) {
      Cursor cursor = null;

      boolean result;
      try {
         try {
            Uri baseUri = getBaseUri(context);
            cursor = context.getContentResolver().query(baseUri, null, "_id=?", new String[]{String.valueOf(id)}, null);
            if(cursor.moveToFirst()) {
               int idIndex = cursor.getColumnIndex("_id");
               int typeIndex = cursor.getColumnIndex("TYPE");
               int titleIndex = cursor.getColumnIndex("TITLE");
               int writerIdIndex = cursor.getColumnIndex("WRITERID");
               int writerIndex = cursor.getColumnIndex("WRITER");
               int urlIndex = cursor.getColumnIndex("URL");
               int pageIndexIndex = cursor.getColumnIndex("PAGEINDEX");
               int pageCountIndex = cursor.getColumnIndex("PAGECOUNT");
               int chapterIdIndex = cursor.getColumnIndex("BOOKCHAPTERID");
               int versionIndex = cursor.getColumnIndex("FILEVERSION");
               int timeStampIndex = cursor.getColumnIndex("TIME_STAMP");
               int fileIndexIndex = cursor.getColumnIndex("FILE_INDEX");
               int sdOfflineIdIndex = cursor.getColumnIndex("SDOFFLINEID");
               int flagIndex = cursor.getColumnIndex("DOWNLOADFLAG");
               int stateIndex = cursor.getColumnIndex("DOWNLOADSTATE");
               UniqueItem article = new UniqueItem();
               article.setId(cursor.getInt(idIndex));
               article.setType(cursor.getInt(typeIndex));
               article.setTitle(cursor.getString(titleIndex));
               if(!cursor.isNull(pageIndexIndex)) {
                  article.setRepeatCount(cursor.getInt(writerIdIndex));
               }

               article.setSubtitle(cursor.getString(writerIndex));
               article.setSummary(cursor.getString(urlIndex));
               String timestamp = cursor.getString(timeStampIndex);
               // A digit-only TIME_STAMP is read as milliseconds since the epoch, e.g. "1000" is
               // one second after it; other text falls back to the current time.
               if(TextUtils.isDigitsOnly(timestamp)) {
                  article.setDate(new Date(Long.parseLong(timestamp)));
               } else {
                  article.setDate(new Date());
               }

               if(!cursor.isNull(pageIndexIndex)) {
                  article.setDepth(cursor.getInt(pageIndexIndex));
               }

               if(!cursor.isNull(pageCountIndex)) {
                  article.setRank(cursor.getInt(pageCountIndex));
               }

               article.setEnabled(cursor.getInt(flagIndex) == 1);
               article.setSortOrder(cursor.getInt(chapterIdIndex));
               if(cursor.isNull(versionIndex)) {
                  // A NULL FILEVERSION defaults to 1.
                  article.setWidth(1);
               } else {
                  article.setWidth(cursor.getInt(versionIndex));
               }

               if(cursor.isNull(sdOfflineIdIndex)) {
                  article.setRowId(0);
               } else {
                  article.setRowId(cursor.getInt(sdOfflineIdIndex));
               }

               article.setHeight(cursor.getInt(fileIndexIndex));
               article.setSettings(DownloadState.fromCode(cursor.getInt(stateIndex)));
               int sdOfflineId = article.getRowId();
               int fileIndex = article.getHeight();
               // Page data of the item is removed in the background
               if(fileIndex >= 0 && sdOfflineId > 0) {
                  Thread cleanupThread = new Thread(new OfflineCleanupTask(context, fileIndex, sdOfflineId));
                  cleanupThread.start();
               }

               // Returning from inside the try still runs the finally block, which closes the
               // cursor.
               return true;
            }

            result = false;
            return result;
         } catch (Exception e) {
            e.printStackTrace();
            result = false;
         }
      } finally {
         if(cursor != null && !cursor.isClosed()) {
            cursor.close();
         }

      }

      return result;
   }

   /**
    * A non-negative index selects that file's table, e.g. 2 gives ArticleTable(2), and any
    * negative index gives the base table.
    */
   static Uri getFileUri(Context context, int fileIndex) {
      return fileIndex >= 0?(new ArticleTable(fileIndex)).buildUri(context):(new ArticleTable()).buildUri(context);
   }

   /**
    * Unlike getFileUri there is no fallback; callers must pass a non-negative index or get an
    * IllegalArgumentException.
    */
   static Uri getPageUri(Context context, int fileIndex) {
      if(fileIndex < 0) {
         throw new IllegalArgumentException("fileIndex must be >=0");
      } else {
         return new ItemsTable(fileIndex).buildUri(context);
      }
   }
}
