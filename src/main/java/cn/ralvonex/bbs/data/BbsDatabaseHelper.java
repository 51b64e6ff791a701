/*
 * Builds the local SQLite schema for forum data. onCreate lets the base helper create its own
 * tables first, then adds four tables: reply logs, messages, main modules and collected modules.
 * onUpgrade is empty and does not call the base class.
 */
package cn.ralvonex.bbs.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.ralvonex.data.DatabaseHelper;

public final class BbsDatabaseHelper extends DatabaseHelper {

    /**
     * Because the class is final, this protected constructor can only be called from this package,
     * which is how the provider below creates it. It always opens the database file data.db.
     */
    protected BbsDatabaseHelper(final Context context) {
        this(context, "data.db");
    }

    private BbsDatabaseHelper(final Context context, final String dbName) {
        super(context, dbName);
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
        super.onCreate(db);
        // IF NOT EXISTS keeps each statement harmless when a table of that name already exists,
        // for example one made by the base onCreate.
        db.execSQL("CREATE TABLE IF NOT EXISTS TB_REPLYLOG (_id integer primary key autoincrement, TITLE nvarchar(20), CONTENT nvarchar(1000),TIME_STAMP int)");
        db.execSQL("CREATE TABLE IF NOT EXISTS TB_MESSAGE (_id integer primary key autoincrement, TYPE int,URL nvarchar(256),WEBURL nvarchar(256),TITLE nvarchar(256),ORDERNO int,EXPIREDTIME nvarchar(30),TIMEOUT int,TIME_STAMP int64)");
        db.execSQL("CREATE TABLE IF NOT EXISTS TB_MODULEMAIN (_id integer primary key autoincrement, CATEGORYID nvarchar(50),NAME nvarchar(50),TYPE int," +
                "CONTENTLIMITLEN int,HISTORYTYPE int DEFAULT 0,USERID int DEFAULT 0,ORDERNO int DEFAULT 0,LASTUPDATETIME int64,TIME_STAMP int64)");
        // Collected modules carry a DELETED flag instead of being removed. The sync code reads
        // DELETED=0 as kept and DELETED=1 as removed.
        db.execSQL("CREATE TABLE IF NOT EXISTS TB_MODULECOLLECT (_id integer primary key autoincrement, CATEGORYID nvarchar(50),NAME nvarchar(50),TYPE int," +
                "CONTENTLIMITLEN int,USERID int DEFAULT 0,DELETED int DEFAULT 0,ORDERNO int DEFAULT 0,TIME_STAMP int64)");
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }
}
