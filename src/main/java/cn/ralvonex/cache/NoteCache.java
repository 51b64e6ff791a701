/*
 * Caches note pages and note summaries in a content-provider table keyed by category id, note id
 * and page index. Each save first looks up an existing row's _id. It then turns the object into
 * JSON, compresses it and passes it through EncryptJni.encrypt before updating that row or
 * inserting a new one with the key columns set. loadNote resolves the page index, fetches the
 * matching row and undoes those steps to rebuild a NoteDetail. Every method catches Throwable, so
 * failures come back as null, false or 0 rather than as exceptions.
 */
package cn.ralvonex.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.ralvonex.model.NoteDetail;
import cn.ralvonex.model.NoteDetail2;
import cn.ralvonex.util.JsonUtils;
import cn.ralvonex.jni.EncryptJni;
import cn.ralvonex.net.DataCodec;

import java.util.Date;

public final class NoteCache {

    /**
     * Returns the cached page, or null when no row matches, the blob is NULL, or any step from the
     * query to JSON parsing fails. Page index 0 is treated as page 1. Any negative index is
     * replaced by the highest PAGEINDEX stored for this note, so with rows at 1, 2 and 3 a request
     * for -1 reads page 3.
     */
    public static NoteDetail loadNote(Context context, String containerId, int noteId, int pageIndex) {
        NoteDetail entry = null;
        try {
            if (pageIndex == 0) {
                pageIndex = 1;
            } else if (pageIndex < 0) {
                // A negative page index means the last cached page
                Cursor cursor = context.getContentResolver().query(CacheUris.getNotesUri(context),
                        new String[] {"PAGEINDEX"},
                        "CATEGORYID=? AND NOTEID=?",
                        new String[] {containerId, String.valueOf(noteId)},
                        "PAGEINDEX DESC LIMIT 1");
                // A null cursor or an empty result means the note has no cached pages, so there is
                // nothing to load.
                if (cursor != null) {
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        return null;
                    }
                    pageIndex = cursor.getInt(0);
                    cursor.close();
                } else {
                    return null;
                }
            }

            // Looks up the row for the resolved page; only the first match is read.
            Cursor cursor = context.getContentResolver().query(CacheUris.getNotesUri(context), null,
                    "CATEGORYID=? AND NOTEID=? AND PAGEINDEX=?",
                    new String[] {containerId, String.valueOf(noteId), String.valueOf(pageIndex)}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int colIndex = cursor.getColumnIndex("_id");
                    cursor.getInt(colIndex);

                    int dataColIndex = cursor.getColumnIndex("NOTEDATA");
                    byte[] noteBytes = null;
                    // A NULL NOTEDATA column leaves entry null, so the method returns null for
                    // that row.
                    if (!cursor.isNull(dataColIndex)) {
                        try {
                            noteBytes = cursor.getBlob(dataColIndex);
                            // saveNote compresses first and then applies EncryptJni.encrypt, so this
                            // reads the blob back in the reverse order: EncryptJni.encrypt first, then
                            // decompression.
                            noteBytes = EncryptJni.encrypt(noteBytes);
                            String noteData = DataCodec.decompressToString(noteBytes);
                            // If decompression yields null, entry stays null as well.
                            if (noteData != null) {
                                entry = (NoteDetail) JsonUtils.createBean(noteData, -1, -1);
                            }
                        } catch (Throwable e) {
                            // An undecodable blob is logged here and turned into a null result, so
                            // it never reaches the outer handler.
                            e.printStackTrace();
                            entry = null;
                        }

                    }
                }
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return entry;
    }

    /**
     * Writes one page as an upsert. An existing row for the same category, note and page keeps its
     * _id and gets new data and a new timestamp; otherwise a row is inserted with the three key
     * columns. Returns true whenever no exception was thrown, because the results of update and
     * insert are not checked.
     */
    public static boolean saveNote(Context context, String containerId, int noteId, int pageIndex,
            NoteDetail noteDetail) {
        try {
            Uri uri = CacheUris.getNotesUri(context);
            Cursor cursor = context.getContentResolver().query(uri, CacheContentProvider.ID_PROJECTION,
                    "CATEGORYID=? AND NOTEID=? AND PAGEINDEX=?",
                    new String[] {containerId, String.valueOf(noteId), String.valueOf(pageIndex)}, null);

            String id = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    id = cursor.getString(0);
                }
                cursor.close();
            }

            // The JSON text is turned into bytes with the platform default charset, which on
            // Android is UTF-8.
            String noteData = JsonUtils.toJson(noteDetail);
            // Compression comes before EncryptJni.encrypt; loadNote depends on this order.
            byte[] noteBytes = DataCodec.compress(noteData.getBytes());
            noteBytes = EncryptJni.encrypt(noteBytes);

            ContentValues values = new ContentValues();
            values.put("NOTEDATA", noteBytes);
            // TIME_STAMP is written in milliseconds since the epoch on both update and insert.
            values.put("TIME_STAMP", (new Date()).getTime());

            // Key columns are written only on insert; an update leaves them unchanged.
            if (id != null) {
                context.getContentResolver().update(uri, values, "_id=?", new String[] {id});
            } else {
                values.put("CATEGORYID", containerId);
                values.put("NOTEID", noteId);
                values.put("PAGEINDEX", pageIndex);
                context.getContentResolver().insert(uri, values);
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stores a note's summary in the same table under page index -1. It uses the same
     * lookup-then-update-or-insert steps and the same JSON, compression and EncryptJni.encrypt
     * order as saveNote. loadNote, given a negative index, reads this row only when -1 is the
     * highest PAGEINDEX stored for the note.
     */
    public static boolean saveNoteSummary(Context context, String containerId, int noteId, NoteDetail2 summary) {
        try {
            Uri uri = CacheUris.getNotesUri(context);
            Cursor cursor = context.getContentResolver().query(uri, CacheContentProvider.ID_PROJECTION,
                    "CATEGORYID=? AND NOTEID=? AND PAGEINDEX=?",
                    new String[] {containerId, String.valueOf(noteId), String.valueOf(-1)}, null);

            String id = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    id = cursor.getString(0);
                }
                cursor.close();
            }

            String noteData = JsonUtils.toJson(summary);
            byte[] noteBytes = DataCodec.compress(noteData.getBytes());
            noteBytes = EncryptJni.encrypt(noteBytes);

            ContentValues values = new ContentValues();
            values.put("NOTEDATA", noteBytes);
            values.put("TIME_STAMP", (new Date()).getTime());

            if (id != null) {
                context.getContentResolver().update(uri, values, "_id=?", new String[] {id});
            } else {
                values.put("CATEGORYID", containerId);
                values.put("NOTEID", noteId);
                values.put("PAGEINDEX", -1);
                context.getContentResolver().insert(uri, values);
            }

            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the row _id for one note page. It returns 0 both when no row matches and when the
     * query throws, so a caller cannot tell those two cases apart.
     */
    public static int queryPageId(Context context, String containerId, int noteId, int pageIndex) {
        try {
            Cursor cursor = context.getContentResolver().query(CacheUris.getNotesUri(context),
                    CacheContentProvider.ID_PROJECTION,
                    "CATEGORYID=? AND NOTEID=? AND PAGEINDEX=?",
                    new String[] {containerId, String.valueOf(noteId), String.valueOf(pageIndex)}, null);
            int res = 0;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    res = cursor.getInt(cursor.getColumnIndex("_id"));
                }
                cursor.close();
            }
            return res;
        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        }
    }

}
