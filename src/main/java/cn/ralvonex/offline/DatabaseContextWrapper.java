/*
 * Context wrapper that sends every openOrCreateDatabase request to one fixed file path. Any
 * SQLiteOpenHelper built on it therefore uses that file, and the requested name, mode and cursor
 * factory are ignored.
 */
package cn.ralvonex.offline;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;

final class DatabaseContextWrapper extends ContextWrapper {

    final OfflineContentProvider provider;
    final String databasePath;

    DatabaseContextWrapper(OfflineContentProvider contentProvider, Context baseContext, String databasePath)
    {
        super(baseContext);
        provider = contentProvider;
        // Absolute file opened for every database request, whatever name is asked for.
        this.databasePath = databasePath;
    }
    @Override
    public final SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // With CREATE_IF_NECESSARY a missing file is created and the database opens read-write.
        return SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
    }
}
