/*
 * Reads cached chapter rows from the books table of the cache content provider, matching each by
 * BOOKID and CHAPTERID. One method returns the first projected column of the match as a row id.
 * The other turns the BOOKDATA blob into text. Both catch every error and return a default, 0 or
 * null, instead of throwing.
 */
package cn.ralvonex.cache;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import cn.ralvonex.jni.EncryptJni;
import cn.ralvonex.net.DataCodec;

public final class BookTempDBAccess {

    public static int getChapterRowId(Context context, int bookId, int chapterId) {
        int rowId = 0;
        try {
            Uri uri = CacheUris.getBooksUri(context);
            String where = "BOOKID=? AND CHAPTERID=?";
            String[] args = {String.valueOf(bookId), String.valueOf(chapterId)};

            // Column 0 of CacheContentProvider.PROJECTION is read as the row id, so that
            // projection's first column must stay the id. Only the first matching row is looked
            // at.
            Cursor cursor = context.getContentResolver().query(uri, CacheContentProvider.PROJECTION, where, args, null);
            if (cursor.moveToFirst()) {
                rowId = cursor.getInt(0);
            }
            cursor.close();
        } catch (Throwable e) {
            e.printStackTrace();
            // 0 stands for both "no matching row" and "query failed", so a caller cannot tell the
            // two apart.
            rowId = 0;
        }
        return rowId;
    }

    public static String getChapterContent(Context context, int bookId, int chapterId) {
        String content = null;
        try {
            Uri uri = CacheUris.getBooksUri(context);
            String where = "BOOKID=? AND CHAPTERID=?";
            String[] args = {String.valueOf(bookId), String.valueOf(chapterId)};
            // A null projection asks for every column, which lets BOOKDATA be found by name below.
            Cursor cursor = context.getContentResolver().query(uri, null, where, args, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cursor.getInt(cursor.getColumnIndex("_id"));
                    int rawColumn = cursor.getColumnIndex("BOOKDATA");
                    // A row whose BOOKDATA is NULL leaves content null, the same result as no row
                    // at all.
                    if (!cursor.isNull(rawColumn)) {
                        try {
                            // The stored blob goes through EncryptJni.encrypt first and is then
                            // decompressed into a string.
                            content = DataCodec.decompressToString(EncryptJni.encrypt(cursor.getBlob(rawColumn)));
                        } catch (Exception e) {
                            // A decode failure is logged here and gives null, the same as a
                            // missing row.
                            Log.e("BookTempDBAccess", e.getMessage(), e);
                            content = null;
                        }
                    }
                }
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            content = null;
        }
        return content;
    }
}
