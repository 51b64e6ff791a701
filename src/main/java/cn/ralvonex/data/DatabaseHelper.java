/*
 * Abstract SQLiteOpenHelper that creates the whole schema at version 1: tables for users, module
 * groups, modules, splash plans, page positions, history, favorites, per-category visits and
 * config, with indexes on user name, festival id and config name. Subclasses supply only the
 * database name. Because the version is fixed at 1 and onUpgrade does nothing, any schema change
 * made in onCreate reaches only databases created from scratch.
 */
package cn.ralvonex.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库助手类，用于创建数据表和索引
 * 
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Holds the same version number that the constructor passes to SQLiteOpenHelper.
     */
    private final int version;

    /**
     * 创建一个<code>DatabaseHelper</code>的实例
     * 
     * @param context
     * @param databaseName
     */
    protected DatabaseHelper(Context context, String databaseName) {
        // A null factory selects the default cursor factory. With version 1, onCreate runs once
        // when the database file is first created, and onUpgrade is not triggered while the
        // version stays 1.
        super(context, databaseName, null, 1);
        // 版本号 
        this.version = 1;
    }

    /**
     * @see SQLiteOpenHelper#onCreate(SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE IF NOT EXISTS TB_USER (_id integer primary key autoincrement, USERNAME nvarchar(200),USERDATA blob,LASTLOGINTIME int64,ORDERNO int,TIME_STAMP int64)");
        db.execSQL("CREATE INDEX IF NOT EXISTS IX_USER on TB_USER(USERNAME)");
        db.execSQL("CREATE TABLE IF NOT EXISTS TB_MODULEGROUP (_id integer primary key autoincrement, NAME nvarchar(50),ORDERNO int DEFAULT 0)");
        // TB_MODULE carries the columns that CategoryStore reads and writes: CATEGORYID, NAME, the
        // integer TYPE code, the slash-joined SUBITEMS, CONTENTLIMITLEN, TIME_STAMP, and the
        // MODULEGROUPNAME and MODULEFLAG pair.
        db.execSQL("CREATE TABLE IF NOT EXISTS TB_MODULE (_id integer primary key autoincrement, CATEGORYID nvarchar(50),NAME nvarchar(50),TYPE int,"
                + "DESC nvarchar(256),CATEGORY nvarchar(30),SUBITEMS nvarchar(256),CONTENTLIMITLEN int,REPLYCOUNT int,"
                + "ARTICLECOUNT int,CLICKCOUNT int,MODULEGROUPID int, MODULEGROUPNAME nvarchar(50),MODULEFLAG int DEFAULT 0,TIME_STAMP int64)");
        // TB_SPLASH keys its rows by a text _id instead of an autoincrement integer.
        db.execSQL("CREATE TABLE IF NOT EXISTS TB_SPLASH(_id nvarchar(100) primary key, FESTIVALID int,BEGIN_TIME nvarchar(20), END_TIME nvarchar(20), IMAGE_PATH nvarchar(100), IMAGE_URL nvarchar(100),TIME_STAMP int64)");
        db.execSQL("CREATE INDEX IF NOT EXISTS IX_SPLASH on TB_SPLASH(FESTIVALID)");
        // TB_PAGE holds the reading positions that PageStore saves. NOTEPAGELIST holds
        // comma-wrapped text, so a LIKE on ",value," matches one whole entry.
        db.execSQL("CREATE TABLE IF NOT EXISTS TB_PAGE (_id integer primary key autoincrement, TYPE int,URL nvarchar(256),"
                + "EXURL nvarchar(256),CATEGORYID nvarchar(30),NOTEID int,NOTEPAGELIST nvarchar(200),"
                + "ISOWNERVIEW BIT,PAGEINDEX int,PAGECOUNT int,STEPINDEX int,SERVERPAGEINDEX int,SERVERPAGECOUNT int)");
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS TB_HISTORY (_id integer primary key autoincrement, TYPE int,TITLE nvarchar(200), URL nvarchar(256),USERID int,PAGEINDEX int,PAGECOUNT int,HISDATA nvarchar(2000),TIME_STAMP int64)");
        db.execSQL("CREATE TABLE IF NOT EXISTS TB_FAVORITE (_id integer primary key autoincrement, TYPE int,TITLE nvarchar(200), URL nvarchar(256),USERID int,VISITCOUNT int,TIME_STAMP int64)");
        // TB_MODULEHISTORY keeps one visit count per category and user, which VisitRecorder
        // updates.
        db.execSQL("CREATE TABLE IF NOT EXISTS TB_MODULEHISTORY (_id integer primary key autoincrement, CATEGORYID nvarchar(10),NAME nvarchar(200), USERID int,VISITCOUNT int,TIME_STAMP int64)");
        db.execSQL("CREATE TABLE IF NOT EXISTS TB_CONFIG (_id integer primary key autoincrement, CONFIGNAME nvarchar(500), CONFIGVALUE nvarchar(200))");
        db.execSQL("CREATE INDEX IF NOT EXISTS IX_CONFIG on TB_CONFIG(CONFIGNAME)");
    }

    /**
     * @see SQLiteOpenHelper#onUpgrade(SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
