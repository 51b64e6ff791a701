/*
 * Keeps one main offline-reading record per topic and user, linked to a content row in one of the
 * article tables chosen by a file index, and gives the download worker the next record to fetch.
 * ensureOfflineRecord finds the main record through the URI from getOfflineUri. It creates or
 * repairs the content row through getSdcardUri and stores that row's _id and table index in
 * SDOFFLINEID and FILE_INDEX. getNextUndownloaded walks eligible main records in ascending _id
 * order, resuming after the id it was given, and packs one row into a UniqueItem. Both methods
 * catch every Throwable and report failure as 0 or null.
 */
package cn.ralvonex.bbs.offline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import cn.ralvonex.model.DownloadState;
import cn.ralvonex.model.Margins;
import cn.ralvonex.model.NoteSummary;
import cn.ralvonex.model.UniqueItem;
import cn.ralvonex.offline.ArticleTable;
import cn.ralvonex.util.NoteKeyConverter;
import cn.ralvonex.util.QueryColumns;

import java.util.Date;

/**
 * 离线阅读数据库访问
 */
public final class OfflineDbAccess {

    /**
     * Order matters: ensureOfflineRecord reads these columns by position 0 to 4, so inserting or
     * reordering a name here shifts every cur.getInt(n) that follows the lookup.
     */
    private final static String[] projection = {
            "_id"
            , "COLLECTTYPE"
            , "SDOFFLINEID"//离线表Id
            , "FILE_INDEX"//文件索引
            , "DOWNLOADFLAG"//下载标志
    };

    /**
     * 确保存在离线阅读记录
     *
     * @param context 上下文
     * @param note 主题的摘要信息
     * @param userId 用户Id
     * @return 离线主记录Id，未处理或失败时为0
     */
    public static synchronized int ensureOfflineRecord(final Context context, final NoteSummary note, final int userId) {
        // The method is synchronized on the class, so callers in this process run one at a time
        // and two threads cannot both find no record and insert two. id is set only as the last
        // step of one of three branches, so an existing record that is neither COLLECTTYPE 1 nor
        // flagged, or any throw, returns 0.
        int id = 0;
        try {
            // This key is what the URL column holds, and the same value is written into URL below,
            // so later lookups for the same topic match it.
            String categoryKey = NoteKeyConverter.buildCategoryKey(note.getCategoryId(), note.getNoteId());
            Uri offlineProviderUri = getOfflineUri(context);
            Log.v("DownloadOfflineDBAccess", "userId=?" + userId);
            // Only the first matching row is used. It must be reading type 0, have this topic key
            // and belong to this exact user.
            Cursor cur = context.getContentResolver().query(offlineProviderUri, projection, "TYPE=? AND URL=? AND USERID=?",
                    new String[]{String.valueOf(0), categoryKey, String.valueOf(userId)}, null);
            // These zeros stand for "no record" when the cursor is null or empty, which sends
            // control into the first branch.
            int offlineRecordId = 0;
            int offlineRecordType = 0;
            int downloadFlag = 0;
            int sdOfflineId = 0;
            int fileIndex = 0;
            if (cur != null) {
                if (cur.moveToFirst()) {
                    offlineRecordId = cur.getInt(0);
                    offlineRecordType = cur.getInt(1);
                    sdOfflineId = cur.getInt(2);
                    fileIndex = cur.getInt(3);
                    downloadFlag = cur.getInt(4);
                }
                cur.close();
            }
            Date date = new Date();
            // The long is cast to int before the remainder, so the result can be negative. For
            // example, -123457 % 10 is -7, and abs gives 7. The index is therefore always 0 to 9.
            int tempFileIndex = Math.abs((int) date.getTime() % 10);
            // The content row is created first, because the main record must store its _id in
            // SDOFFLINEID.
            if (offlineRecordId == 0) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("DOWNLOADSTATE", DownloadState.READY.getCode());//下载状态
                contentValues.put("TYPE", 0);//阅读类型
                contentValues.put("TITLE", note.getTitle());
                contentValues.put("WRITERID", note.getAuthorId());//作者ID
                contentValues.put("WRITER", note.getAuthor());
                contentValues.put("URL", categoryKey);
                contentValues.put("TIME_STAMP", date.getTime());
                contentValues.put("PAGEINDEX", 0);
                contentValues.put("CATEGORYNAME", note.getCategoryName());
                contentValues.put("PAGECOUNT", 0);
                contentValues.put("FILEVERSION", 2);
                contentValues.put("USERID", userId);
                // getSdcardUri throws outside 0 to 10, and tempFileIndex is always inside that
                // range.
                Uri uri = getSdcardUri(context, tempFileIndex);
                Uri tempUri = context.getContentResolver().insert(uri, contentValues);
                // The new row's _id is read back through the URI that insert returned.
                cur = context.getContentResolver().query(tempUri, QueryColumns.ID_PROJECTION, null, null, null);
                int newSdOfflineId = 0;
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        newSdOfflineId = cur.getInt(0);
                    }
                    cur.close();
                }
                // If the content row's id cannot be read, the method stops before any main record
                // is written.
                if (newSdOfflineId == 0) {
                    return 0;
                }

                // The same ContentValues is reused, so the main record repeats the title, author,
                // URL, state and user columns and adds the linking columns on top.
                contentValues.put("COLLECTTYPE", 0);
                contentValues.put("CATEGORYID", note.getCategoryId());
                contentValues.put("NOTEID", note.getNoteId());
                contentValues.put("SDOFFLINEID", newSdOfflineId);
                contentValues.put("FILE_INDEX", tempFileIndex);
                contentValues.put("UPDATED", 1);
                contentValues.put("DELETED", 0);
                Uri offlineRecordUri = context.getContentResolver().insert(offlineProviderUri, contentValues);


                //读取新建离线记录的Id
                cur = context.getContentResolver().query(offlineRecordUri, QueryColumns.ID_PROJECTION, null, null, null);
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        offlineRecordId = cur.getInt(0);
                    }
                    cur.close();
                }
                id = offlineRecordId;
            } else if (offlineRecordType == 1) {
                //重新创建保存内容文件的临时记录
                ContentValues contentValues = new ContentValues();
                // A record with COLLECTTYPE 1 gets a new content row, in a freshly drawn table
                // index, built from the current topic data.
                contentValues.put("DOWNLOADSTATE", DownloadState.READY.getCode());//下载状态
                contentValues.put("TYPE", 0);//阅读类型
                contentValues.put("TITLE", note.getTitle());
                contentValues.put("WRITERID", note.getAuthorId());//作者ID
                contentValues.put("WRITER", note.getAuthor());
                contentValues.put("URL", categoryKey);
                contentValues.put("TIME_STAMP", date.getTime());
                contentValues.put("PAGEINDEX", 0);
                contentValues.put("CATEGORYNAME", note.getCategoryName());
                contentValues.put("PAGECOUNT", 0);
                contentValues.put("FILEVERSION", 2);
                contentValues.put("USERID", userId);
                Uri uri = getSdcardUri(context, tempFileIndex);
                Uri tempUri = context.getContentResolver().insert(uri, contentValues);
                cur = context.getContentResolver().query(tempUri, QueryColumns.ID_PROJECTION, null, null, null);
                int newSdOfflineId = 0;
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        newSdOfflineId = cur.getInt(0);
                    }
                    cur.close();
                }
                if (newSdOfflineId == 0) {
                    return 0;
                }

                //更新离线主记录
                ContentValues updateValues = new ContentValues();
                // The existing main record is pointed at the new content row and index.
                // COLLECTTYPE 0 and DELETED 0 satisfy two of the filters getNextUndownloaded
                // applies.
                updateValues.put("DOWNLOADSTATE", DownloadState.READY.getCode());//下载状态
                updateValues.put("COLLECTTYPE", 0);
                updateValues.put("SDOFFLINEID", newSdOfflineId);
                updateValues.put("FILE_INDEX", tempFileIndex);
                updateValues.put("DELETED", 0);
                updateValues.put("FILEVERSION", 2);
                context.getContentResolver().update(offlineProviderUri, updateValues, "_id=?",
                        new String[]{String.valueOf(offlineRecordId)});
                id = offlineRecordId;
            } else if (downloadFlag == 1) {
                //设置下载标志
                ContentValues contentValues = new ContentValues();
                // The flag is cleared and the state reset on both the content row and the main
                // record, because getNextUndownloaded only returns rows whose DOWNLOADFLAG is 0.
                contentValues.put("DOWNLOADFLAG", 0);//删除下载标志
                contentValues.put("DOWNLOADSTATE", DownloadState.READY.getCode());//下载状态
                // This uses the stored FILE_INDEX. A stored value outside 0 to 10 makes
                // getSdcardUri throw, the catch below handles it, and the method returns 0.
                Uri uri = getSdcardUri(context, fileIndex);
                context.getContentResolver().update(uri, contentValues, "_id=?", new String[]{String.valueOf(sdOfflineId)});
                context.getContentResolver().update(offlineProviderUri, contentValues, "_id=?", new String[]{String.valueOf(offlineRecordId)});
                id = offlineRecordId;
            }
        } catch (Throwable e) {
            // Every failure lands here, including IllegalArgumentException from getSdcardUri. No
            // branch has assigned id yet at that point, so the result is 0.
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 创建请求记录的地址
     *
     * @param context 上下文
     * @return 地址
     */
    private static Uri getOfflineUri(final Context context) {
        // A new map object is built on every call. Its no-argument form gives the URI that every
        // main-record query, insert and update in this class uses.
        OfflineProjectionMap offlineProjectionMap = new OfflineProjectionMap();
        return offlineProjectionMap.buildUri(context);
    }

    /**
     * 创建保存内容文件的临时记录地址
     *
     * @param context 上下文
     * @param fileIndex 文件索引
     * @return 地址
     */
    private static Uri getSdcardUri(final Context context, final int fileIndex) {
        // The accepted range is 0 to 10 inclusive. Indices drawn in ensureOfflineRecord never
        // exceed 9, so 10 can only arrive from a stored FILE_INDEX.
        if (fileIndex < 0 || fileIndex > 10) {
            throw new IllegalArgumentException("the fileIndex of sdcard data must from 0 to 10");
        }
        ArticleTable table = new ArticleTable(fileIndex);
        return table.buildUri(context);
    }

    /**
     * 获取下一个未下载的记录
     *
     * @param context 上下文
     * @param lastId 上个记录的Id
     * @param userId 用户Id
     * @return 记录的Unique项
     */
    public static UniqueItem getNextUndownloaded(final Context context, final int lastId, final int userId) {
        // The result stays null when no row matches, when a query returns a null cursor, or when
        // anything throws.
        UniqueItem result = null;

        Uri uri = getOfflineUri(context);
        Cursor cur = null;
        // Each query passes "_id LIMIT 1" as its sort order, meaning ascending _id limited to one
        // row, so it yields the lowest eligible _id. A userId of 0 or less only ever sees rows
        // with USERID 0.
        try {
            //查询条件为①DOWNLOADFLAG为0，②下载状态为0或4，③COLLECTTYPE为0，④未被删除
            if (lastId > 0) {
                // 先查询比lastId大的记录，没有时从头查询
                if (userId > 0) {
                    //⑤为用户所有或者未被关联到任何用户，⑥比lastId大
                    cur = context.getContentResolver().query(uri, null,
                            "DOWNLOADFLAG=0"
                                    + " AND DOWNLOADSTATE IN (0,4)"
                                    + " AND COLLECTTYPE=0"
                                    + " AND DELETED=0"
                                    + " AND (USERID=? OR USERID=0)"
                                    + " AND _id>?", new String[]{String.valueOf(userId), String.valueOf(lastId)},
                            "_id LIMIT 1");
                } else {
                    //⑤未被关联到任何用户，⑥比lastId大
                    cur = context.getContentResolver().query(uri, null,
                            "DOWNLOADFLAG=0"
                                    + " AND DOWNLOADSTATE IN (0,4)"
                                    + " AND COLLECTTYPE=0"
                                    + " AND DELETED=0"
                                    + " AND USERID=0"
                                    + " AND _id>?",
                            new String[]{String.valueOf(lastId)},
                            "_id LIMIT 1");
                }
                // This is the wrap-around step. With lastId 7 and eligible ids 3 and 5, nothing
                // lies above 7, so the query is repeated from the start and returns 3. With lastId
                // 4, the first query already returns 5. A null cursor skips the retry.
                if (cur != null && !cur.moveToFirst()) {
                    cur.close();
                    if (userId > 0) {
                        //⑤为用户所有或者未被关联到任何用户
                        cur = context.getContentResolver().query(uri, null,
                                "DOWNLOADFLAG=0"
                                        + " AND DOWNLOADSTATE IN (0,4)"
                                        + " AND COLLECTTYPE=0"
                                        + " AND DELETED=0"
                                        + " AND (USERID=? OR USERID=0)",
                                new String[]{String.valueOf(userId)}, "_id LIMIT 1");
                    } else {
                        //⑤未被关联到任何用户
                        cur = context.getContentResolver().query(uri, null,
                                "DOWNLOADFLAG=0"
                                        + " AND DOWNLOADSTATE IN (0,4)"
                                        + " AND COLLECTTYPE=0"
                                        + " AND DELETED=0"
                                        + " AND USERID=0",
                                null, "_id LIMIT 1");
                    }
                }
            } else {
                // A lastId of 0 or less starts from the lowest eligible _id, with no wrap-around
                // needed.
                if (userId > 0) {
                    //⑤为用户所有或者未被关联到任何用户
                    cur = context.getContentResolver().query(uri, null,
                            "DOWNLOADFLAG=0"
                                    + " AND DOWNLOADSTATE IN (0,4)"
                                    + " AND COLLECTTYPE=0"
                                    + " AND DELETED=0"
                                    + " AND (USERID=? OR USERID=0)",
                            new String[]{String.valueOf(userId)}, "_id LIMIT 1");
                } else {
                    //⑤未被关联到任何用户
                    cur = context.getContentResolver().query(uri, null,
                            "DOWNLOADFLAG=0"
                                    + " AND DOWNLOADSTATE IN (0,4)"
                                    + " AND COLLECTTYPE=0"
                                    + " AND DELETED=0"
                                    + " AND USERID=0",
                            null, "_id LIMIT 1");
                }
            }
            if (cur != null) {
                if (cur.moveToFirst()) {
                    int columnId = cur.getColumnIndex("_id");
                    int columnType = cur.getColumnIndex("TYPE");
                    int columnTitle = cur.getColumnIndex("TITLE");
                    int columnWriter = cur.getColumnIndex("WRITER");
                    int columnUrl = cur.getColumnIndex("URL");
                    int columnPageIndex = cur.getColumnIndex("PAGEINDEX");
                    int columnPageCount = cur.getColumnIndex("PAGECOUNT");
                    cur.getColumnIndex("BOOKCHAPTERID");
                    int columnFileVersion = cur.getColumnIndex("FILEVERSION");
                    cur.getColumnIndex("TIME_STAMP");
                    int columnFileIndex = cur.getColumnIndex("FILE_INDEX");
                    int columnSdOfflineId = cur.getColumnIndex("SDOFFLINEID");
                    int columnDownLoadFlag = cur.getColumnIndex("DOWNLOADFLAG");
                    int columnDownloadState = cur.getColumnIndex("DOWNLOADSTATE");
                    int id = cur.getInt(columnId);
                    int type = cur.getInt(columnType);
                    String url = cur.getString(columnUrl);
                    String title = cur.getString(columnTitle);
                    String writer = cur.getString(columnWriter);
                    // Columns go into generic UniqueItem slots. summary holds URL, subtitle holds
                    // WRITER, depth holds PAGEINDEX, rank holds PAGECOUNT, height holds
                    // FILE_INDEX, rowId holds SDOFFLINEID and id holds the main _id. Callers must
                    // read them back from the same slots.
                    final UniqueItem item = new UniqueItem();
                    item.setType(type);
                    item.setSummary(url);
                    item.setSubtitle(writer);
                    item.setTitle(title);
                    item.setDepth(cur.getInt(columnPageIndex));
                    item.setRank(cur.getInt(columnPageCount));
                    item.setFlag(true);
                    // The query already requires DOWNLOADFLAG=0, so this evaluates to false for
                    // any row returned.
                    item.setEnabled(cur.getInt(columnDownLoadFlag) == 1);
                    item.setSettings(DownloadState.fromCode(cur.getInt(columnDownloadState))); //读取下载状态
                    final Margins margins = new Margins();
                    // A null SDOFFLINEID becomes 0 instead of failing the read.
                    if (cur.isNull(columnSdOfflineId)) {
                        item.setRowId(0);
                        margins.setBottom(0);
                    } else {
                        item.setRowId(cur.getInt(columnSdOfflineId));
                        margins.setBottom(cur.getInt(columnSdOfflineId));
                    }
                    margins.setRight(cur.getInt(columnFileIndex));
                    margins.setLeft(id);
                    // A null FILEVERSION becomes 0 here, and width later carries that value.
                    // loadOfflineRecords in OfflineSync defaults the same column to 2.
                    if (cur.isNull(columnFileVersion)) {
                        margins.setTop(0);
                    } else {
                        margins.setTop(cur.getInt(columnFileVersion));
                    }
                    item.setId(id);
                    item.setHeight(cur.getInt(columnFileIndex));
                    item.setWidth(margins.getTop());
                    result = item;
                }
                cur.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // A throw after the item was built, for example from close, still returns null.
            result = null;
        }

        return result;
    }
}
