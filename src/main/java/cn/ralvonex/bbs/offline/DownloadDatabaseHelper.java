/*
 * Supplies the download table schema for the offline database helper. When the parent reports
 * attach data, the parent's own table creation runs; otherwise TB_DOWNLOAD is created here with a
 * fixed column list.
 */
package cn.ralvonex.bbs.offline;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.ralvonex.offline.OfflineDbHelper;

public final class DownloadDatabaseHelper extends OfflineDbHelper {

    public DownloadDatabaseHelper(Context context) {
        super(context);
    }

    @Override
    protected final void createDownloadTable(SQLiteDatabase db) {
        // Only one branch runs, so with attach data none of the columns below is created by this
        // class.
        if (super.isWithAttachData()) {
            super.createDownloadTable(db);
        } else {
            // IF NOT EXISTS leaves an existing TB_DOWNLOAD unchanged, so these columns apply only
            // to new databases. USERID, UPDATED, DELETED and IS_DELETE default to 0, so a row
            // inserted without them starts with USERID 0 and no flags set.
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_DOWNLOAD "
                    + "(_id integer primary key autoincrement, "
                    + "TYPE int,"
                    + "URL nvarchar(256), "
                    + "CATEGORYID nvarchar(30),"
                    + "NOTEID int,"
                    + "TITLE nvarchar(200),"
                    + "WRITERID nvarchar(200),"
                    + "WRITER nvarchar(200),"
                    + "CATEGORYNAME nvarchar(100),"
                    + "PAGEINDEX int,"
                    + "PAGECOUNT int," + "BOOKCHAPTERID int,"
                    + "DOWNLOADSTATE int DEFAULT 0,"
                    + "DOWNLOADFLAG bit DEFAULT 0,"
                    + "FILEVERSION int,"
                    + "MARKRESID int DEFAULT 0,"
                    + "MARKFLOORID int DEFAULT 0,"
                    + "UPDATERESID int DEFAULT 0,"
                    + "UPDATEFLOORID int DEFAULT 0,"
                    + "UPDATERESCOUNT int DEFAULT 0,"
                    + "GRADE int DEFAULT 0,"
                    + "USERID int DEFAULT 0,"
                    + "FILE_INDEX int," + "SDOFFLINEID int,"
                    + "COLLECTTYPE int DEFAULT 0,"
                    + "IS_DELETE int DEFAULT 0,"
                    + "UPDATED int DEFAULT 0,"
                    + "UPDATEINFOCHANGED int DEFAULT 0,"
                    + "DELETED int DEFAULT 0," + "TIME_STAMP int64)");
        }
    }
}
