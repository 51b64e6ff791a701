/*
 * Reads and writes download rows through the content resolver, at the URI that ArticleTable builds
 * without a file index. Each write method updates one row matched by item.getId(). When the item's
 * height (its FILE_INDEX) is zero or more, it also starts a thread whose task applies the same
 * ContentValues to the per-index table by row id. queryNextItem builds items in the shape the
 * writers read back: depth is PAGEINDEX, rank is PAGECOUNT, height is FILE_INDEX. Failures are
 * caught and printed and come back as false, NONE, 0 or null.
 */
package cn.ralvonex.offline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.ralvonex.model.DownloadState;
import cn.ralvonex.model.Margins;
import cn.ralvonex.model.UniqueItem;

public final class DownloadDao {
  public static boolean updateItem(Context context, UniqueItem item)
  {
    try
    {
      Uri uri = itemsUri(context);
      ContentValues values = new ContentValues();
      // DOWNLOADFLAG is stored as 1 for enabled and 0 otherwise, and queryNextItem reads it back
      // the same way.
      int flagValue;
      if(item.isEnabled())
        flagValue = 1;
      else
        flagValue = 0;
      values.put("DOWNLOADFLAG", Integer.valueOf(flagValue));
      values.put("DOWNLOADSTATE", Integer.valueOf(item.getSettings().getCode()));
      // Depth and rank map to PAGEINDEX and PAGECOUNT, the inverse of queryNextItem.
      values.put("PAGEINDEX", Integer.valueOf(item.getDepth()));
      values.put("PAGECOUNT", Integer.valueOf(item.getRank()));
      context.getContentResolver().update(uri, values, "_id=?", new String[] {
              String.valueOf(item.getId())
      });
      // A negative height skips the per-index copy. The started thread gets this same values
      // object, which this method does not touch afterwards. The true result only means the main
      // update call returned, and the thread's outcome is not awaited.
      if(item.getHeight() >= 0)
        (new Thread(new FlagUpdateTask(context, item, values))).start();
      return true;
    }
    catch(Throwable t)
    {
      t.printStackTrace();
    }
    return false;
  }

  public static boolean markCompleted(Context context, UniqueItem item)
  {
    try
    {
      Uri uri = itemsUri(context);
      ContentValues values = new ContentValues();
      // Completion forces the flag to 1 and the state to COMPLETED but leaves PAGECOUNT as stored.
      values.put("DOWNLOADFLAG", Integer.valueOf(1));
      values.put("DOWNLOADSTATE", Integer.valueOf(DownloadState.COMPLETED.getCode()));
      values.put("PAGEINDEX", Integer.valueOf(item.getDepth()));
      context.getContentResolver().update(uri, values, "_id=?", new String[] {
              String.valueOf(item.getId())
      });
      if(item.getHeight() >= 0)
        (new Thread(new CompleteUpdateTask(context, item, values))).start();
      return true;
    }
    catch(Throwable t)
    {
      t.printStackTrace();
    }
    return false;
  }

  public static boolean updatePageInfo(Context context, UniqueItem item)
  {
    try
    {
      Uri uri = itemsUri(context);
      ContentValues values = new ContentValues();
      // Writes only the two page columns, leaving the flag and state as stored.
      values.put("PAGECOUNT", Integer.valueOf(item.getRank()));
      values.put("PAGEINDEX", Integer.valueOf(item.getDepth()));
      context.getContentResolver().update(uri, values, "_id=?", new String[] {
              String.valueOf(item.getId())
      });
      if(item.getHeight() >= 0)
        (new Thread(new PageUpdateTask(context, item, values))).start();
      return true;
    }
    catch(Throwable t)
    {
      t.printStackTrace();
    }
    return false;
  }

  public static boolean stopAllDownloads(Context context)
  {
    boolean updated = false;
    try
    {
      Uri uri = itemsUri(context);
      ContentValues values = new ContentValues();
      // Moves every row whose state is 0 or 1 to STOPED in one statement, and rows in any other
      // state keep theirs. No per-index copy is made here.
      values.put("DOWNLOADSTATE", Integer.valueOf(DownloadState.STOPED.getCode()));
      context.getContentResolver().update(uri, values, "DOWNLOADSTATE in ('1', '0')", null);
      updated = true;
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return updated;
  }

  /**
   * Returns NONE when there is no such row, when the resolver gives a null cursor, or on any
   * error.
   */
  public static DownloadState queryDownloadState(Context context, int id)
  {
    Cursor cursor;
    DownloadState downloadState = DownloadState.NONE;
    Uri uri = itemsUri(context);;
    try
    {
      cursor = context.getContentResolver().query(uri, new String[] {
              "DOWNLOADSTATE"
      }, "_id=?", new String[] {
              String.valueOf(id)
      }, null);
      if(cursor != null)
      {
        if(cursor.moveToFirst())
          downloadState = DownloadState.fromCode(cursor.getInt(cursor.getColumnIndex("DOWNLOADSTATE")));
        cursor.close();
      }
    }
    catch(Throwable e)
    {
      e.printStackTrace();
      downloadState = DownloadState.NONE;
    }
    return downloadState;
  }

  /**
   * A null state counts all states. With userId 0 only USERID 0 rows count. Any other user also
   * counts USERID 0 rows, so userId 7 gives "USERID=? OR USERID=0" with arguments {"7"}.
   */
  public static long countItems(Context context, DownloadState downloadState, int userId)
  {
    Cursor cursor = null;
    String selection="";
    try {
      Uri uri = new DownloadCountProvider().buildUri(context);
      if(downloadState == null){
          if(userId == 0) selection="USERID=?";
          else selection ="USERID=? OR USERID=0";
          cursor = context.getContentResolver().query(uri, null, selection, new String[]{String.valueOf(userId)},null);

      }else{
          // The parentheses keep the state test over both user cases. Without them, every USERID 0
          // row would be counted whatever its state.
          if(userId == 0) selection="DOWNLOADSTATE=? AND USERID=?";
          else selection ="DOWNLOADSTATE=? AND (USERID=? OR USERID=0)";
          cursor = context.getContentResolver().query(uri, null, selection, new String[]{String.valueOf(downloadState.getCode()),String.valueOf(userId)},null);
      }
      // Reads the first column of the first row as an int, widened to long. A null or empty cursor
      // throws here, and the catch turns that into 0.
      cursor.moveToFirst();return cursor.getInt(0);
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return 0L;
    }
    finally
    {
      if(cursor != null && !cursor.isClosed())
        cursor.close();
    }
  }

  /**
   * Picks one pending row, one with DOWNLOADFLAG 0 and DOWNLOADSTATE 0 or 4, taking the lowest _id
   * after lastId and wrapping to the lowest overall. With pending ids 3, 8 and 12, lastId 8 gives
   * 12 and lastId 12 gives 3, and lastId 0 or below always gives the lowest. It returns null when
   * nothing is pending or on error.
   */
  public static UniqueItem queryNextItem(Context context, int lastId)
  {
    UniqueItem item = null;
    Uri uri = itemsUri(context);
    Cursor cursor;
    try
    {
      if(lastId > 0)
      {
        // LIMIT is appended to the sort order argument so that at most one row is fetched.
        cursor = context.getContentResolver().query(uri, null, "DOWNLOADFLAG=0 AND DOWNLOADSTATE IN (0,4) AND _id>?", new String[] {
                String.valueOf(lastId)
        }, "_id LIMIT 1");
        // Falls back to the lowest pending row only when the first query succeeded but found
        // nothing after lastId.
        if(cursor != null && !cursor.moveToFirst())
        {
          cursor.close();
          cursor = context.getContentResolver().query(uri, null, "DOWNLOADFLAG=0 AND DOWNLOADSTATE IN (0,4)", null, "_id LIMIT 1");
        }
      } else
      {
        cursor = context.getContentResolver().query(uri, null, "DOWNLOADFLAG=0 AND DOWNLOADSTATE IN (0,4)", null, "_id LIMIT 1");
      }
      if(cursor != null)
      {
        if(cursor.moveToFirst())
        {
          int idIndex = cursor.getColumnIndex("_id");
          int typeIndex = cursor.getColumnIndex("TYPE");
          int titleIndex = cursor.getColumnIndex("TITLE");
          int writerIndex = cursor.getColumnIndex("WRITER");
          int urlIndex = cursor.getColumnIndex("URL");
          int pageIndexIndex = cursor.getColumnIndex("PAGEINDEX");
          int pageCountIndex = cursor.getColumnIndex("PAGECOUNT");
          int bookChapterIdIndex = cursor.getColumnIndex("BOOKCHAPTERID");
          int fileVersionIndex = cursor.getColumnIndex("FILEVERSION");
          int timeStampIndex = cursor.getColumnIndex("TIME_STAMP");
          int fileIndexIndex = cursor.getColumnIndex("FILE_INDEX");
          int sdOfflineIdIndex = cursor.getColumnIndex("SDOFFLINEID");
          int downloadFlagIndex = cursor.getColumnIndex("DOWNLOADFLAG");
          int downloadStateIndex = cursor.getColumnIndex("DOWNLOADSTATE");
          int id = cursor.getInt(idIndex);
          int type = cursor.getInt(typeIndex);
          String url = cursor.getString(urlIndex);
          String title = cursor.getString(titleIndex);
          String writer = cursor.getString(writerIndex);
          boolean downloadFlag;
          item = new UniqueItem();
          item.setType(type);
          // URL is kept as the summary and WRITER as the subtitle.
          item.setSummary(url);
          item.setSubtitle(writer);
          item.setTitle(title);
          item.setDepth(cursor.getInt(pageIndexIndex));
          item.setRank(cursor.getInt(pageCountIndex));
          item.setFlag(true);
          if(cursor.getInt(downloadFlagIndex) == 1)
            downloadFlag = true;
          else
            downloadFlag = false;
          item.setEnabled(downloadFlag);
          item.setSettings(DownloadState.fromCode(cursor.getInt(downloadStateIndex)));
          Margins margins = new Margins();
          // A null SDOFFLINEID gives row id 0, which the update tasks then use as the target _id.
          if(cursor.isNull(sdOfflineIdIndex))
          {
            item.setRowId(0);
            margins.setBottom(0);
          } else
          {
            item.setRowId(cursor.getInt(sdOfflineIdIndex));
            margins.setBottom(cursor.getInt(sdOfflineIdIndex));
          }
          margins.setRight(cursor.getInt(fileIndexIndex));
          margins.setLeft(id);
          // FILEVERSION, or 0 when null, passes through the margins' top into the item's width.
          if(cursor.isNull(fileVersionIndex))
            margins.setTop(0);
          else
            margins.setTop(cursor.getInt(fileVersionIndex));
          item.setId(id);
          // FILE_INDEX becomes the height that the write methods test against 0 and that the
          // update tasks require to be 0 through 10.
          item.setHeight(cursor.getInt(fileIndexIndex));
          item.setWidth(margins.getTop());
        }
        cursor.close();
      }
    }
    catch(Throwable throwable)
    {
      throwable.printStackTrace();
      // An error returns null, the same result as finding no pending row.
      item = null;
    }
    return item;
  }

  public static boolean updateDownloadState(Context context, UniqueItem item)
  {
    try
    {
      Uri uri = itemsUri(context);
      ContentValues values = new ContentValues();
      // Only the state column is written, and the same single column is mirrored to the per-index
      // table.
      values.put("DOWNLOADSTATE", Integer.valueOf(item.getSettings().getCode()));
      context.getContentResolver().update(uri, values, "_id=?", new String[]{
              String.valueOf(item.getId())
      });

      if(item.getHeight() >= 0)
      {
        (new Thread(new StateUpdateTask(context, item, values))).start();

      }
    }
    catch(Throwable t) {
      t.printStackTrace();
      return false;
    }
    return true;
  }

  private static Uri itemsUri(Context context)
  {
    return (new ArticleTable()).buildUri(context);
  }

}
