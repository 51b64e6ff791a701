/*
 * Static helpers for the offline notes table, reached through the provider URI that
 * OfflineProjectionMap builds. A note is found by CATEGORYID (the key), NOTEID and USERID; most
 * methods query for its _id and then update by _id. Flags kept on a row are DELETED for logical
 * removal, IS_DELETE with the values 0, 1 and 2 for marking and purging, UPDATED,
 * UPDATEINFOCHANGED and UPDATERESCOUNT. The synchronized methods lock on the class, so their
 * lookup-then-write steps do not interleave with one another. Failures are caught and reported as
 * 0 or false.
 */
package cn.ralvonex.bbs.offline;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import cn.ralvonex.model.UserAccount;
import cn.ralvonex.offline.OfflineStore;
import cn.ralvonex.util.NoteKeyConverter;
import cn.ralvonex.util.QueryColumns;

import java.util.Date;

/**
 * OfflineNoteDao数据层
 * 
 */
public final class OfflineNoteDao {


    /**
     * 插入或更新记录，帖子分类订阅
     * 
     * @param context 上下文
     * @param key key值
     * @param itemId 帖子ID
     * @param itemTitle 帖子标题
     * @param authorId 作者ID
     * @param authorName 作者名称
     * @param categoryName 分类名称
     * @param markResId 浏览查看
     * @param markFloorId 浏览查看楼层
     * @param signId 用户ID
     * @return 订阅后的条数ID
     */
    public static synchronized int upsertNote(Context context, String key, int itemId, String itemTitle,
            int authorId, String authorName, String categoryName, int markResId, int markFloorId, int signId) {

        // Returns the row _id, or 0 when the query yields no cursor or an exception occurs.
        Cursor cursor = null;
        int rowID = 0;
        try {
            Uri downloadItemUri = getNoteUri(context);
            // Does not filter on DELETED, so a logically deleted note is found again and revived
            // by the DELETED=0 written below.
            String selection = "CATEGORYID=? AND NOTEID=? and USERID=?";
            String[] selectionArgs = { key, String.valueOf(itemId), String.valueOf(signId) };
            cursor = context.getContentResolver().query(downloadItemUri, null, selection, selectionArgs, null);
            if (cursor == null) {
                return 0;
            }
            // If several rows match, only the first one's _id is used.
            if (cursor.moveToFirst()) {
                rowID = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
            }
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("DELETED", 0);
            values.put("MARKRESID", markResId);
            values.put("MARKFLOORID", markFloorId);
            // UPDATED is set to 1 on both the update and the insert path; markUpdated sets it back
            // to 0.
            values.put("UPDATED", 1);
            if (rowID > 0) {
                selection = BaseColumns._ID + "=?";
                selectionArgs = new String[] { String.valueOf(rowID) };
                context.getContentResolver().update(downloadItemUri, values, selection, selectionArgs);
                return rowID;
            } else {
                // Fields written only on insert: COLLECTTYPE 1, TYPE 0, a URL built by
                // NoteKeyConverter from the key and item id, and the creation time in epoch
                // milliseconds.
                values.put("COLLECTTYPE", 1);
                values.put("CATEGORYID", key);
                values.put("NOTEID", itemId);
                values.put("URL", NoteKeyConverter.buildCategoryKey(key, itemId));
                values.put("TYPE", 0);
                values.put("TITLE", itemTitle);
                values.put("WRITERID", authorId);
                values.put("WRITER", authorName);
                values.put("CATEGORYNAME", categoryName);
                values.put("USERID", signId);
                values.put("TIME_STAMP", new Date().getTime());
                Uri uri = context.getContentResolver().insert(downloadItemUri, values);

                // Reads the new _id back through the returned URI. If no row comes back or the _id
                // is not positive, it falls back to the numeric last path segment that
                // ContentUris.parseId reads from the URI.
                cursor = context.getContentResolver().query(uri, QueryColumns.ID_PROJECTION, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        rowID = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                    }
                    cursor.close();
                }
                if (rowID <= 0) {
                    rowID = (int) ContentUris.parseId(uri);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            rowID = 0;
        }
        return rowID;
    }

    /**
     * Unlike upsertNote, this ignores rows with DELETED set. A null account searches under user id
     * 0. Returns 0 when nothing matches or the lookup throws.
     */
    public static long findNoteId(Context context, int itemId, String key, UserAccount userAccount) {
        Cursor cursor = null;
        long rowID = 0;
        int userId = userAccount == null ? 0 : userAccount.getUserId();
        try {
            Uri downloadItemUri = getNoteUri(context);
            String selection = "CATEGORYID=? AND NOTEID=? and USERID=? AND DELETED=0";
            String[] selectionArgs = { key, String.valueOf(itemId), String.valueOf(userId) };
            cursor = context.getContentResolver().query(downloadItemUri, null, selection, selectionArgs, null);
            if (cursor == null) {
                return 0;
            }
            if (cursor.moveToFirst()) {
                rowID = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
            } else {
                cursor.close();
                return 0;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowID;
    }

    /**
     * 用于订阅更新时，清除更新状态
     * 
     * @param context 上下文
     * @param id 元素ID
     * @return 更新结果
     */
    public static boolean clearUpdateFlags(Context context, int id) {
        // Succeeds even when no row has this id, because the update count is not checked; only a
        // thrown error makes it return false.
        try {
            Uri downloadItemUri = getNoteUri(context);
            ContentValues values = new ContentValues();
            values.put("UPDATERESCOUNT", 0);
            values.put("UPDATEINFOCHANGED", 1);
            String whereClause = BaseColumns._ID + "=?";
            String[] whereArgs = new String[] { String.valueOf(id) };
            context.getContentResolver().update(downloadItemUri, values, whereClause, whereArgs);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 将标记删除的订阅标记为已清除
     * 
     * @param context 上下文
     * @return 操作结果
     */
    public static boolean purgeDeleted(Context context) {
        if (context == null) {
            return false;
        }
        try {
            Uri downloadItemUri = getNoteUri(context);
            ContentValues values = new ContentValues();
            // Moves rows from 1 to 2 and leaves rows at 0 or 2 alone. setDeleteFlag(true) moves a
            // row from any value to 1, this moves 1 to 2, and resetDeleteFlags puts every row back
            // to 0.
            values.put("IS_DELETE", 2);
            String whereClause = "IS_DELETE=1";
            context.getContentResolver().update(downloadItemUri, values, whereClause, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 标记帖子删除
     * 
     * @param context 上下文
     * @param id 元素id
     * @param isDelete 是否是删除
     * @return 操作结果
     */
    public static boolean setDeleteFlag(Context context, long id, boolean isDelete) {
        try {
            Uri downloadItemUri = getNoteUri(context);
            ContentValues values = new ContentValues();
            // Passing false writes 0, which also clears a row already moved to 2 by purgeDeleted.
            int deleteFlag = isDelete ? 1 : 0;
            values.put("IS_DELETE", deleteFlag);
            String whereClause = BaseColumns._ID + "=?";
            String[] whereArgs = new String[] { String.valueOf(id) };
            context.getContentResolver().update(downloadItemUri, values, whereClause, whereArgs);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 清除所有订阅的删除标记
     * 
     * @param context 上下文
     */
    public static void resetDeleteFlags(Context context) {
        try {
            Uri downloadItemUri = getNoteUri(context);
            ContentValues values = new ContentValues();
            values.put("IS_DELETE", 0);
            // A null where clause updates every row in the table, for all users.
            context.getContentResolver().update(downloadItemUri, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes UPDATEINFOCHANGED back to 0, the reverse of the 1 that clearUpdateFlags writes;
     * returns true even if no row has this id.
     */
    public static boolean clearInfoChanged(Context context, int id) {
        try {
            Uri downloadItemUri = getNoteUri(context);
            ContentValues values = new ContentValues();
            values.put("UPDATEINFOCHANGED", 0);
            String whereClause = BaseColumns._ID + "=?";
            String[] whereArgs = new String[] { String.valueOf(id) };
            context.getContentResolver().update(downloadItemUri, values, whereClause, whereArgs);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 逻辑删除订阅
     * 
     * @param context 上下文
     * @param key key值
     * @param itemId 元素id
     * @param userId 用户ID
     * @return 删除成功标示
     */
    public static synchronized boolean deleteNote(Context context, String key, int itemId, int userId) {
        // Returns true when no note matches, since there is nothing to delete, and false only for
        // a null cursor or an exception. A matched row is kept, with DELETED=1.
        boolean result = false;
        Cursor cursor = null;
        try {
            Uri downloadItemUri = getNoteUri(context);
            String selection = "CATEGORYID=? AND NOTEID=? and USERID=?";
            String[] selectionArgs = { key, String.valueOf(itemId), String.valueOf(userId) };
            cursor = context.getContentResolver().query(downloadItemUri, null, selection, selectionArgs, null);
            if (cursor == null) {
                return false;
            }
            if (cursor.moveToFirst()) {
                int rowID = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                cursor.close();
                ContentValues values = new ContentValues();
                values.put("DELETED", 1);
                String whereClause = "_id=?";
                String[] whereArgs = new String[] { String.valueOf(rowID) };
                context.getContentResolver().update(downloadItemUri, values, whereClause, whereArgs);
                // After the flag is written, the row's _id is passed to OfflineStore so the
                // downloaded item for this note is handled too.
                OfflineStore.deleteDownloadItem(context, rowID);
                result = true;
            } else {
                cursor.close();
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same steps as deleteNote but keyed by _id, and a missing row returns false instead of true.
     * The id is narrowed to int for OfflineStore.
     */
    public static synchronized boolean deleteNoteById(Context context, long rowId) {
        boolean result = false;
        Cursor cursor = null;
        try {
            Uri downloadItemUri = getNoteUri(context);
            String selection = BaseColumns._ID + "=?";
            String[] selectionArgs = { String.valueOf(rowId) };
            cursor = context.getContentResolver().query(downloadItemUri, null, selection, selectionArgs, null);
            if (cursor == null) {
                return false;
            }
            if (cursor.moveToFirst()) {
                cursor.close();
                ContentValues values = new ContentValues();
                values.put("DELETED", 1);
                String whereClause = "_id=?";
                String[] whereArgs = new String[] { String.valueOf(rowId) };
                context.getContentResolver().update(downloadItemUri, values, whereClause, whereArgs);
                OfflineStore.deleteDownloadItem(context, (int) rowId);
                result = true;
            } else {
                cursor.close();
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sets UPDATED to 0 on the first matching row; returns false when there is no match.
     */
    public static synchronized boolean markUpdated(Context context, String key, int itemId, int userId) {

        boolean result = false;
        Cursor cursor = null;
        try {
            Uri downloadItemUri = getNoteUri(context);
            String selection = "CATEGORYID=? AND NOTEID=? and USERID=?";
            String[] selectionArgs = { key, String.valueOf(itemId), String.valueOf(userId) };
            cursor = context.getContentResolver().query(downloadItemUri, null, selection, selectionArgs, null);
            if (cursor == null) {
                return false;
            }
            if (cursor.moveToFirst()) {
                int rowID = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                cursor.close();
                ContentValues values = new ContentValues();
                values.put("UPDATED", 0);
                String whereClause = "_id=?";
                String[] whereArgs = new String[] { String.valueOf(rowID) };
                context.getContentResolver().update(downloadItemUri, values, whereClause, whereArgs);
                result = true;
            } else {
                cursor.close();
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Physically deletes every matching row, not just the first, and does not call OfflineStore.
     * Returns true even when nothing was deleted.
     */
    public static synchronized boolean removeNote(Context context, String key, int itemId, int userId) {
        boolean result = true;
        try {
            Uri downloadItemUri = getNoteUri(context);
            String whereClause = "CATEGORYID=? AND NOTEID=? and USERID=?";
            String[] whereArgs = new String[] { key, String.valueOf(itemId), String.valueOf(userId) };
            context.getContentResolver().delete(downloadItemUri, whereClause, whereArgs);
        } catch (Throwable e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * A new default-constructed OfflineProjectionMap is built on each call, and ArticleTable's
     * buildUri makes the URI from the context.
     */
    private static Uri getNoteUri(Context context) {
        return new OfflineProjectionMap().buildUri(context);
    }
}
