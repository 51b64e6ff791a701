/*
 * Opens the offline SQLite database at schema version 11 and creates TB_DOWNLOAD in one of two
 * layouts chosen by a constructor flag. The attach-data layout also creates TB_DOWNLOADDATA and an
 * index on its PARENTID. Creation and upgrade both run the same idempotent table creation.
 */
package cn.ralvonex.offline;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OfflineDbHelper extends SQLiteOpenHelper {
   private final boolean withAttachData;

   public OfflineDbHelper(Context context) {
      this(context, "offline.db", false);
   }

   public OfflineDbHelper(Context context, String databaseName, boolean supportAttachData) {
      // 11 is the schema version; onUpgrade compares against it, so both must change together.
      super(context, databaseName, null, 11);
      this.withAttachData = supportAttachData;
   }

   private void createTables(SQLiteDatabase db) {
      this.createDownloadTable(db);
      if(withAttachData) {
         db.execSQL("CREATE TABLE IF NOT EXISTS TB_DOWNLOADDATA (_id integer primary key autoincrement, PARENTID int,PAGEINDEX int,NOTEDATA blob,TIME_STAMP int64)");
         // CREATE INDEX here has no IF NOT EXISTS, so sqlite_master is checked first to keep a
         // second run from failing on an existing index.
         if (DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM sqlite_master WHERE type=? AND name=?",
                 new String[] {"index", "IX_DOWNLOADDATA"}) == 0) {
            db.execSQL("create index IX_DOWNLOADDATA on TB_DOWNLOADDATA(PARENTID)");
         }
      }

   }

   /**
    * The attach layout keeps ATTACHDATA in the row itself; the other layout stores FILE_INDEX and
    * SDOFFLINEID instead, which OfflineStore uses to reach per-file tables. Subclasses may
    * override this to create a different table.
    */
   protected void createDownloadTable(SQLiteDatabase db) {
      if(withAttachData) {
         db.execSQL("CREATE TABLE IF NOT EXISTS TB_DOWNLOAD (_id integer primary key autoincrement, TYPE int,URL nvarchar(256),TITLE nvarchar(200),WRITERID nvarchar(200),WRITER nvarchar(200),CATEGORYNAME nvarchar(100),PAGEINDEX int,PAGECOUNT int,BOOKCHAPTERID int,DOWNLOADSTATE int DEFAULT 0,DOWNLOADFLAG bit DEFAULT 0,ATTACHDATA blob,FILEVERSION int,USERID int DEFAULT 0,TIME_STAMP int64)");
      } else {
         db.execSQL("CREATE TABLE IF NOT EXISTS TB_DOWNLOAD (_id integer primary key autoincrement, TYPE int,URL nvarchar(256),TITLE nvarchar(200),WRITERID nvarchar(200),WRITER nvarchar(200),CATEGORYNAME nvarchar(100),PAGEINDEX int,PAGECOUNT int,BOOKCHAPTERID int,DOWNLOADSTATE int DEFAULT 0,DOWNLOADFLAG bit DEFAULT 0,FILEVERSION int,USERID int DEFAULT 0,FILE_INDEX int,SDOFFLINEID int,TIME_STAMP int64)");
      }

   }

   protected final boolean isWithAttachData() {
      return this.withAttachData;
   }

   @Override
   public void onCreate(SQLiteDatabase db) {
      this.createTables(db);
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Any database older than 11 reruns createTables; because every statement is IF NOT EXISTS,
      // only missing tables and the index are added and existing tables keep their columns.
      if(oldVersion < 11) {
         this.createTables(db);
      }

   }
}
