/*
 * Serves offline tables from a default database plus numbered database files created in onCreate,
 * which must run first because it sets up the router and all helpers. For each request, helperFor
 * picks the database from the file index in the URI, uriRouter resolves the OfflineTable, and the
 * operation runs on that table's name. A URI whose last segment is all digits targets one row by
 * ROWID. Inserts, updates and deletes notify the content resolver.
 */
package cn.ralvonex.offline;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cn.ralvonex.app.ServerConfig;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class OfflineContentProvider extends ContentProvider {

    /**
     * Number of numbered database files, indexes 0 through 9.
     */
    private static final int MAX_FILE_COUNT = 10;

    protected OfflineUriRouter uriRouter = null;
    protected SQLiteOpenHelper defaultHelper;
    /**
     * Keys are the decimal text of the index, "0" to "9", so lookups must go through
     * String.valueOf.
     */
    protected Map helpersByIndex = new LinkedHashMap(MAX_FILE_COUNT);

    protected OfflineUriRouter createUriRouter() {
        return new OfflineUriRouter();
    }

    protected SQLiteOpenHelper createDefaultHelper() {
        return new OfflineDbHelper(getContext());
    }

    private SQLiteOpenHelper helperFor(Uri uri) {
        // -1 selects defaultHelper; any other index not registered in onCreate gets null from the
        // map.
        int fileIndex = OfflineUriRouter.getFileIndex(uri);
        return fileIndex == -1 ? defaultHelper : (SQLiteOpenHelper) helpersByIndex.get(String
                .valueOf(fileIndex));
    }

    private static boolean isSingleItemUri(Uri uri) {
        String uriLastPath = uri.getLastPathSegment();
        // For example, ".../acticles/42" ends in "42" and counts as a single row.
        return TextUtils.isDigitsOnly(uriLastPath);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteOpenHelper helper = helperFor(uri);
        SQLiteDatabase database = helper.getWritableDatabase();
        OfflineTable table = uriRouter.resolveTable(getContext(), uri);
        int affected;
        if (isSingleItemUri(uri)) {
            String rowId = uri.getLastPathSegment();
            // A caller selection is ANDed inside parentheses, so ".../acticles/7" with "TYPE=?"
            // gives "ROWID=7 AND (TYPE=?)".
            String whereClause = "ROWID=" + rowId
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
            affected = database.delete(table.getTableName(), whereClause, selectionArgs);
        } else {
            affected = database.delete(table.getTableName(), selection, selectionArgs);
        }
        // The request URI is notified after every delete, even when no row is affected.
        getContext().getContentResolver().notifyChange(uri, null);
        return affected;
    }

    @Override
    public String getType(Uri uri) {
        OfflineTable table = uriRouter.resolveTable(getContext(), uri);
        Context context = getContext();
        // The type depends only on whether the last segment is digits: the item type for one row,
        // the directory type otherwise.
        boolean isSingleItem = isSingleItemUri(uri);
        if (isSingleItem) {
            return "vnd.android.cursor.item/vnd.google.note";
        } else {
            return "vnd.android.cursor.dir/vnd.google.note";
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        if (initialValues == null) {
            throw new IllegalArgumentException("initialValues can not be null");
        }
        OfflineTable table = uriRouter.resolveTable(getContext(), uri);
        // Inserts are accepted only on collection URIs that the resolved table matches; for
        // ArticleTable these are the patterns with code 1.
        if (isSingleItemUri(uri) || !table.matchesUri(getContext(), uri)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        ContentValues modifiableInitialValues = new ContentValues(initialValues);
        SQLiteDatabase db = helperFor(uri).getWritableDatabase();
        long rowId = db.insert(table.getTableName(), null, modifiableInitialValues);
        // insert returns -1 on failure; on success the row id is appended, so ".../acticles" with
        // id 12 gives ".../acticles/12", and that item URI is the one notified.
        if (rowId > 0) {
            Uri insertedItemUri = ContentUris.withAppendedId(uri, rowId);
            getContext().getContentResolver().notifyChange(insertedItemUri, null);
            return insertedItemUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        uriRouter = createUriRouter();
        defaultHelper = createDefaultHelper();
        String databaseFilename = "offline.db";
        // defaultName is the text before the first dot, "offline".
        String defaultName = databaseFilename.substring(0, databaseFilename.indexOf("."));
        // Each pass rebuilds the folder path and creates the root folder, then its data folder,
        // since mkdir makes only one level. The files are named offline.db for index 0 and
        // offline1.db to offline9.db after it.
        for (int i = 0; i < MAX_FILE_COUNT; i++) {
            String folderName = ServerConfig.getInstance(getContext()).getAppFolderName();
            String rootDir = Environment.getExternalStorageDirectory() + "/" + folderName;
            File rootDirFile = new File(rootDir);
            if (!rootDirFile.exists()) {
                rootDirFile.mkdir();
            }
            StringBuilder strBuilder = new StringBuilder(rootDir);
            strBuilder.append("/");
            strBuilder.append("data");
            File dataDir = new File(strBuilder.toString());
            if (!dataDir.exists()) {
                dataDir.mkdir();
            }
            strBuilder.append("/");
            strBuilder.append(defaultName);
            // Every file after the first gets its index appended to the name
            if (i > 0) {
                strBuilder.append(i);
            }
            strBuilder.append(".db");
            String dbName = strBuilder.toString();
            SQLiteOpenHelper databaseHelper;
            // On SDK 7 and lower the full path goes to a DatabaseContextWrapper and the helper
            // gets the plain name; later versions pass the full path to the helper directly.
            if (Build.VERSION.SDK_INT <= 7) {
                Context newContext = new DatabaseContextWrapper(this, getContext(), dbName);
                databaseHelper = new OfflineDbHelper(newContext, "offline.db", true);
            } else {
                databaseHelper = new OfflineDbHelper(getContext(), dbName, true);
            }
            helpersByIndex.put(String.valueOf(i), databaseHelper);
        }
        // Returns true whether or not the folders could be created.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        OfflineTable table = uriRouter.resolveTable(getContext(), uri);
        SQLiteOpenHelper helper = helperFor(uri);
        // The table may run its own query first; only a null result falls back to the generic
        // builder below.
        Cursor cursor = table.query(getContext(), helper, uri, selection, selectionArgs);
        if (cursor == null) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(table.getTableName());
            // The projection map is set only when the caller passes no projection, so the columns
            // then come from the table's map, such as ArticleTable's default or attachment map.
            if (projection == null) {
                qb.setProjectionMap(table.getProjectionMap());
            }
            if (isSingleItemUri(uri)) {
                qb.appendWhere("ROWID=" + uri.getLastPathSegment());
            }
            if (TextUtils.isEmpty(sortOrder)) {
                // Without a caller order, rows sort by _id.
                sortOrder = "_id";
            }
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            // The cursor watches the request URI, so later change notifications on that URI reach
            // it.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteOpenHelper helper = helperFor(uri);
        SQLiteDatabase database = helper.getWritableDatabase();
        OfflineTable table = uriRouter.resolveTable(getContext(), uri);
        int affected;
        if (isSingleItemUri(uri)) {
            String rowId = uri.getLastPathSegment();
            // Single-row updates build the same ROWID clause as delete, with the caller selection
            // ANDed in parentheses.
            String whereClause = "ROWID=" + rowId
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
            affected = database.update(table.getTableName(), values, whereClause, selectionArgs);
        } else {
            affected = database.update(table.getTableName(), values, selection, selectionArgs);
        }
        // As with delete, the request URI is notified even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return affected;
    }
}
