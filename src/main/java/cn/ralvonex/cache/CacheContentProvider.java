/*
 * Stores cached objects, note pages and book chapters in one SQLite database and serves it through
 * the content provider calls. Every call picks its table from the URI's first path segment through
 * tableOf, then hands the selection, values and sort order straight to the database, so callers
 * write plain column conditions. The database helper is made once in onCreate, and its file
 * location depends on the storage setting.
 */
package cn.ralvonex.cache;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import cn.ralvonex.app.ServerConfig;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The cache database cache.db, served under the authority ResourceIds.AUTHORITY. Each URI
 * content://AUTHORITY/TABLE names one table: caches (ObjectCache), notes (NoteCache), books
 * (BookTempDBAccess) and blogs (only cleared).
 */
public class CacheContentProvider extends ContentProvider {

    /**
     * Holds the same single column as PROJECTION.
     */
    public static final String[] ID_PROJECTION = {"_id"};
    /** Column 0 is the row id. */
    public static final String[] PROJECTION = {"_id"};

    /**
     * The only tables tableOf accepts; a new table needs its name here as well as in
     * CacheDbHelper.onCreate.
     */
    private static final List<String> TABLES = Arrays.asList("caches", "notes", "books", "blogs");

    private SQLiteOpenHelper helper;

    /**
     * The file is where OptionActivity counts it: the app's database folder for internal storage,
     * otherwise <external storage>/<cache folder>/data/cache.db.
     */
    @Override
    public boolean onCreate() {
        Context context = getContext();
        ServerConfig config = ServerConfig.getInstance(context);
        // ServerConfig fixes isInternalStorage to true, so this branch is taken and the file is
        // cache.db in the app's database folder.
        if (config.isInternalStorage()) {
            helper = new CacheDbHelper(context, "cache.db");
            return true;
        }
        String appDbPath = Environment.getExternalStorageDirectory() + "/" + config.getCacheFolder();
        File file = new File(appDbPath);
        // mkdir makes only the last folder, so the parent is made before data.
        if (!file.exists()) {
            file.mkdir();
        }
        String dataPath = appDbPath + "/data";
        file = new File(dataPath);
        if (!file.exists()) {
            file.mkdir();
        }
        String dbPath = dataPath + "/cache.db";
        // As in OfflineContentProvider: old systems open an absolute path through the wrapper.
        if (Build.VERSION.SDK_INT <= 7) {
            helper = new CacheDbHelper(new DatabasePathContext(this, context, dbPath), "cache.db");
        } else {
            // An absolute name is opened at that path instead of under the database folder.
            helper = new CacheDbHelper(context, dbPath);
        }
        return true;
    }

    private static String tableOf(Uri uri) {
        String table = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        if (!TABLES.contains(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return helper.getReadableDatabase().query(tableOf(uri), projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = helper.getWritableDatabase().insert(tableOf(uri), null, values);
        // SQLite reports a failed insert as -1, which becomes null; otherwise the row id is
        // appended, e.g. .../caches/7.
        return rowId < 0 ? null : ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of rows changed; a null selection touches every row of the table.
        return helper.getWritableDatabase().update(tableOf(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // As with update, a null selection removes every row, and the count of deleted rows is
        // returned.
        return helper.getWritableDatabase().delete(tableOf(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** The four tables, with the columns their callers read and write. */
    private static final class CacheDbHelper extends SQLiteOpenHelper {

        CacheDbHelper(Context context, String name) {
            // Version 1 with an empty onUpgrade: a schema change needs the version raised and
            // onUpgrade filled in, or existing files keep the old tables.
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE caches (_id INTEGER PRIMARY KEY AUTOINCREMENT, KEY TEXT,"
                    + " CACHEDATA BLOB, TIME_STAMP INTEGER)");
            db.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY AUTOINCREMENT, CATEGORYID TEXT,"
                    + " NOTEID INTEGER, PAGEINDEX INTEGER, NOTEDATA BLOB, TIME_STAMP INTEGER)");
            db.execSQL("CREATE TABLE books (_id INTEGER PRIMARY KEY AUTOINCREMENT, BOOKID INTEGER,"
                    + " CHAPTERID INTEGER, BOOKDATA BLOB)");
            db.execSQL("CREATE TABLE blogs (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
