/*
 * Context wrapper that sends every openOrCreateDatabase call to one fixed file path. Any caller
 * that opens a database through it gets that file, whatever name it asks for.
 */
package cn.ralvonex.cache;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;

/**
 * 打开指定路径的数据库，忽略传入的数据库名
 */
final class DatabasePathContext extends ContextWrapper {

    final CacheContentProvider provider;
    final String dbPath;

    DatabasePathContext(CacheContentProvider provider, Context base, String dbPath) {
        super(base);
        this.provider = provider;
        this.dbPath = dbPath;
    }

    @Override
    public final SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // Name, mode and factory are ignored; the file is created if it does not exist.
        return SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
    }
}
