/*
 * Copies offline records out of ten per-index tables, reached through OfflineProjectionMap with
 * indices 0 to 9, into the single table addressed by the no-argument ArticleTable. syncOfflineData
 * collects every row from each index with loadOfflineRecords, which fills PageSettings slots and
 * records the source table index and row _id. It then passes the combined list to
 * insertOfflineList. That method writes only reading-type 0 items, storing the source index and
 * _id as FILE_INDEX and SDOFFLINEID so each new row points back to its origin.
 */
package cn.ralvonex.bbs.offline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.ralvonex.model.BlogArticle;
import cn.ralvonex.model.Book;
import cn.ralvonex.model.DownloadState;
import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.NoteKey;
import cn.ralvonex.model.NoteSummary;
import cn.ralvonex.model.PageSettings;
import cn.ralvonex.offline.ArticleTable;
import cn.ralvonex.util.NumberUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 离线同步处理
 */
public final class OfflineSync {

    /**
     * 向数据库插入离线列表
     *
     * @param context 上下文
     * @param pageSettingsList 页面参数列表
     * @return 插入的记录数
     */
    private static int insertOfflineList(final Context context, final List<PageSettings> pageSettingsList) {
        // This counts insert calls made. The URI that each insert returns is not checked.
        int result = 0;
        final ArticleTable table = new ArticleTable();
        Uri uri = table.buildUri(context);
        // One ContentValues is reused for every item. This works because each pass puts the same
        // full set of keys, with BOOKCHAPTERID written either as a value or as null, so nothing
        // carries over from the previous item.
        ContentValues values = new ContentValues();
        for (PageSettings item : pageSettingsList) {
            // Items of any other reading type are skipped and not counted.
            if (item.getType() == 0) {
                BaseEntity key = null;
                int type = item.getType();
                String writer = item.getSubtitle();
                String title = item.getTitle();
                String url = item.getSummary();
                if (type == 0) {
                    // The URL must hold at least two parts separated by '&'. For example,
                    // "categoryId=abc&noteId=42" gives category "abc" and note 42. With fewer
                    // parts, urls[1] throws, and nothing here catches it.
                    String[] urls = url.split("&");
                    NoteSummary notySummary = new NoteSummary();
                    notySummary.setTitle(title);
                    key = notySummary;
                    notySummary.setCategoryId(urls[0].replace("categoryId=", ""));
                    notySummary.setNoteId(NumberUtils.parseIntSafely(urls[1].replace("noteId=", "")));
                    notySummary.setAuthor(writer);
                } else if (type == 1) {
                    String[] urls = url.split("&");
                    BlogArticle article = new BlogArticle();
                    key = article;
                    article.setTitle(title);
                    article.setBlogId(NumberUtils.parseIntSafely(urls[0].replace("blogId=", "")));
                    article.setPostId(NumberUtils.parseIntSafely(urls[1].replace("articleId=", "")));
                    article.setAuthor(writer);
                } else if (type == 2) {
                    Book book = new Book();
                    key = book;
                    book.setBookId(NumberUtils.parseIntSafely(url.replace("bookId=", "")));
                    book.setTitle(title);
                    book.markFinished();
                    book.setAuthor(writer);
                }
                // CATEGORYID and NOTEID come from the object parsed out of the URL, while TITLE,
                // WRITER and URL are copied straight from the item.
                NoteKey noteKey = (NoteKey) key;
                values.put("TYPE", item.getType());//阅读类型
                values.put("CATEGORYID", noteKey.getCategoryId());
                values.put("NOTEID", noteKey.getNoteId());
                values.put("TITLE", item.getTitle());//标题
                // This is a round trip: loadOfflineRecords put the source WRITERID into
                // repeatCount.
                values.put("WRITERID", item.getRepeatCount());//作者ID,暂存repeatCount
                values.put("WRITER", item.getSubtitle());//作者
                values.put("URL", item.getSummary());//URL
                values.put("PAGEINDEX", item.getDepth());//depth作为本地页索引
                values.put("PAGECOUNT", item.getRank());//rank作为本地页总数
                values.put("USERID", item.getUserId());//用户Id
                // loadOfflineRecords turns a null BOOKCHAPTERID into 0, and this writes 0 or less
                // back as null, so a null survives the copy. A stored negative id also becomes
                // null.
                if (item.getSortOrder() > 0) {
                    values.put("BOOKCHAPTERID", item.getSortOrder());
                } else {
                    values.putNull("BOOKCHAPTERID");
                }
                // width came from FILEVERSION, with 2 substituted for null, so this column never
                // receives null from a loaded item.
                values.put("FILEVERSION", item.getWidth());//版本
                values.put("TIME_STAMP", item.getDate().getTime());//阅读或者下载时间
                values.put("DOWNLOADSTATE", item.getSettings().getCode());//下载状态
                values.put("DOWNLOADFLAG", item.isEnabled());//下载标志
                // height holds the source table index, 0 to 9, from syncOfflineData's loop.
                // Together with SDOFFLINEID, the source _id, it locates the original row.
                values.put("FILE_INDEX", item.getHeight());//文件索引
                values.put("CATEGORYNAME", item.getCategoryName());
                values.put("SDOFFLINEID", item.getRowId());//离线内容Id
                values.put("UPDATED", 1);//更新状态
                values.put("DELETED", 0);//删除状态
                context.getContentResolver().insert(uri, values);
                result++;
            }
        }
        return result;
    }

    /**
     * 加载离线记录
     *
     * @param context 上下文
     * @param uri 读取用的URI地址
     * @param fileTableIndex 文件表格索引
     * @return 读取出的离线记录列表
     */
    private static List<PageSettings> loadOfflineRecords(final Context context, final Uri uri, final int fileTableIndex) {
        // The result is null rather than an empty list when the query throws, returns no cursor or
        // finds no rows, so callers must check for null.
        List<PageSettings> result = null;
        Cursor cur = null;
        try {
            // A null projection and null selection request every column of every row the provider
            // returns.
            cur = context.getContentResolver().query(uri, null, null, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
            cur = null;
        }
        if (cur != null) {
            if (cur.moveToFirst()) {
                result = new ArrayList<PageSettings>();
                // Column positions are looked up once, before the row loop, and reused for each
                // row.
                int columnId = cur.getColumnIndex("_id");
                int columnType = cur.getColumnIndex("TYPE");
                int columnTitle = cur.getColumnIndex("TITLE");
                int columnWriter = cur.getColumnIndex("WRITER");
                int columnRepeatCount = cur.getColumnIndex("WRITERID");
                int columnUrl = cur.getColumnIndex("URL");
                int columnPageIndex = cur.getColumnIndex("PAGEINDEX");
                int columnPageCount = cur.getColumnIndex("PAGECOUNT");
                int columnChapterOrder = cur.getColumnIndex("BOOKCHAPTERID");
                int columnFileVersion = cur.getColumnIndex("FILEVERSION");
                int columnDate = cur.getColumnIndex("TIME_STAMP");
                int columnDownState = cur.getColumnIndex("DOWNLOADSTATE");
                int columnDownLoadFlag = cur.getColumnIndex("DOWNLOADFLAG");
                int columnImgData = cur.getColumnIndex("ATTACHDATA");
                int columnUserId = cur.getColumnIndex("USERID");
                int columnCategoryName = cur.getColumnIndex("CATEGORYNAME");

                int id = 0;
                int type = 0;
                PageSettings pageSettings = null;
                String url = null;
                String title = null;
                String writer = null;
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    id = cur.getInt(columnId);
                    type = cur.getInt(columnType);
                    url = cur.getString(columnUrl);
                    title = cur.getString(columnTitle);
                    writer = cur.getString(columnWriter);
                    pageSettings = new PageSettings();
                    pageSettings.setHeight(fileTableIndex);//暂存表格索引
                    pageSettings.setType(type);
                    pageSettings.setSummary(url);
                    pageSettings.setDepth(cur.getInt(columnPageIndex));//暂存本地页索引
                    pageSettings.setRank(cur.getInt(columnPageCount));//暂存本地页数
                    pageSettings.setTitle(title);
                    pageSettings.setSubtitle(writer);
                    pageSettings.setRepeatCount(cur.getInt(columnRepeatCount));//暂存作者id
                    // A null BOOKCHAPTERID becomes 0, which insertOfflineList turns back into
                    // null.
                    pageSettings.setSortOrder(cur.isNull(columnChapterOrder) ? 0 : cur.getInt(columnChapterOrder));//书籍章节Id
                    pageSettings.setWidth(cur.isNull(columnFileVersion) ? 2 : cur.getInt(columnFileVersion));//暂存文件版本，为空时为2
                    // TIME_STAMP is read as text. A digits-only value such as "12345" becomes new
                    // Date(12345) in milliseconds, while a value such as "abc" falls back to the
                    // current time.
                    String temp = cur.getString(columnDate);
                    if (TextUtils.isDigitsOnly(temp)) {
                        pageSettings.setDate(new Date(Long.parseLong(temp)));
                    } else {
                        pageSettings.setDate(new Date());
                    }
                    // The source _id goes into both rowId and id. insertOfflineList writes rowId
                    // as SDOFFLINEID.
                    pageSettings.setRowId(id);//暂存Id
                    pageSettings.setId(id);
                    //读取附加数据
                    if (!cur.isNull(columnImgData)) {
                        pageSettings.setImageData(cur.getBlob(columnImgData));
                    }
                    pageSettings.setEnabled(cur.getInt(columnDownLoadFlag) == 1);
                    pageSettings.setSettings(DownloadState.fromCode(cur.getInt(columnDownState)));//下载状态
                    pageSettings.setUserId(cur.getInt(columnUserId));
                    pageSettings.setCategoryName(cur.getString(columnCategoryName));
                    pageSettings.setHeight(fileTableIndex);
                    result.add(pageSettings);
                    cur.moveToNext();
                }
            }
            cur.close();
        }
        return result;
    }

    /**
     * 同步离线数据
     *
     * @param context 上下文
     */
    public static void syncOfflineData(final Context context) {
        List<PageSettings> pageSettingsList = new ArrayList<PageSettings>();
        // Exactly ten indices, 0 to 9, are visited, the same range ensureOfflineRecord draws file
        // indices from.
        for (int tableIndex = 0; tableIndex < 10; tableIndex++) {
            final OfflineProjectionMap offlineProjectionMap = new OfflineProjectionMap(tableIndex);
            Uri uri = offlineProjectionMap.buildUri(context);
            List<PageSettings> resultList = loadOfflineRecords(context, uri, tableIndex);
            if (resultList != null && resultList.size() > 0) {
                pageSettingsList.addAll(resultList);
            }
        }
        // The insert pass runs only if at least one table returned rows.
        if (pageSettingsList.size() > 0) {
            insertOfflineList(context, pageSettingsList);
        }
    }
}
