/*
 * Saves and restores a user's place in a note through the page table, using rows with TYPE 0 keyed
 * by category id and note id. savePage updates or inserts the row and stores the note's image list
 * as comma-wrapped text. When the note differs from the key it was opened under, savePage also
 * repoints history URLs, and it then passes the page numbers to HistoryStore.updatePageInfo.
 * loadPageInfo finds the row by note id or by that comma-wrapped list and fills a PageInfo. Both
 * methods print exceptions and return null or false.
 */
package cn.ralvonex.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.ralvonex.model.NoteDetail2;
import cn.ralvonex.model.NoteKey;
import cn.ralvonex.util.NoteKeyConverter;
import cn.ralvonex.util.QueryColumns;

import java.util.List;

/**
 * 帖子页面类型缓存
 * 
 */
public final class PageStore {
    private static final String[] pageIndexColumns = {"PAGEINDEX"};

    /**
     * 得到页面缓存的数据查询路径
     * 
     * @param context
     */
    private static Uri getPageUri( Context context) {
        return new PageTable().getUri(context);
    }

    /**
     * 获取当前帖子的已保存页码信息
     * 
     * @param context
     * @param noteKey
     */
    public static PageInfo loadPageInfo(Context context, NoteKey noteKey) {
        try {
            Uri pageUri = getPageUri(context);
            String noteIdString = "" + noteKey.getNoteId();
            // 查询已保存的页码
            int type = 0;
            // Matches a row whose NOTEID equals the note id, or whose NOTEPAGELIST contains it as
            // a whole entry. The list is stored as ",a,b,", so "%,5,%" finds 5 without matching 15
            // or 51. Only the first matching row is read.
            Cursor c = context.getContentResolver().query(pageUri, null, "TYPE=? AND CATEGORYID=? AND (NOTEID=? OR NOTEPAGELIST LIKE ?)",
                    new String[] {String.valueOf(type), noteKey.getCategoryId(), noteIdString,
                            "%," + noteKey.getNoteId() + ",%"}, null);
            PageInfo pageInfo = null;
            // With no matching row the result is null, not an empty PageInfo. A null cursor throws
            // here and is caught, which also returns null.
            if (c.moveToFirst()) {
                pageInfo = new PageInfo();
                pageInfo.setPageIndex(c.getInt(c.getColumnIndex("PAGEINDEX")));
                pageInfo.setStepIndex(c.getInt(c.getColumnIndex("STEPINDEX")));
                pageInfo.setServerPageIndex(c.getInt(c.getColumnIndex("SERVERPAGEINDEX")));
                pageInfo.setServerPageCount(c.getInt(c.getColumnIndex("SERVERPAGECOUNT")));
                // EXURL and ISOWNERVIEW are optional, and NULL columns leave the PageInfo defaults
                // of null and false.
                if (!c.isNull(c.getColumnIndex("EXURL"))) {
                    pageInfo.setExUrl(c.getString(c.getColumnIndex("EXURL")));
                }
                if (!c.isNull(c.getColumnIndex("ISOWNERVIEW")))
                    pageInfo.setOwnerView(c.getInt(c.getColumnIndex("ISOWNERVIEW")) == 1);
            }
            c.close();
            return pageInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存页码信息，如果是回复转到了原帖需要更新历史记录的Url
     * 
     * @param context
     * @param noteDetail:当前正在阅读的帖子实例
     * @param currentKey:当前正在阅读的帖子实例隐射的KEY
     * @param pageIndex：实际浏览页码
     * @param pageCount：实际总页码
     * @param stepIndex：级别
     * @param serverPageIndex：服务器页码
     * @param serverPageCount：服务器总页码
     * @param isFromAuthorView：是否只看楼主
     */
    public static boolean savePage(Context context, NoteDetail2 noteDetail, NoteKey currentKey, int pageIndex, int pageCount,
            int stepIndex, int serverPageIndex, int serverPageCount, boolean isFromAuthorView) {
        Cursor c;
        // 容错
        try {
            Uri uri = getPageUri(context);
            // Finds the existing row by exact NOTEID only, while loadPageInfo also searches
            // NOTEPAGELIST.
            c = context.getContentResolver().query(uri, QueryColumns.ID_PROJECTION, "TYPE=? AND CATEGORYID=? AND NOTEID=?",
                    new String[] {String.valueOf(0), noteDetail.getCategoryId(), String.valueOf(noteDetail.getNoteId())}, null);
            String entityId = null;
            if (c != null) {
                if (c.moveToFirst()) {
                    entityId = c.getString(0);
                }
                c.close();
            }
            // 保存帖子页列表，以逗号分隔并首尾加逗号
            StringBuilder pageList = null;
            // For example, images [u1, u2] are stored as ",u1,u2,", with a leading and trailing
            // comma so that LIKE matches whole entries. A null or empty image list stores NULL.
            if (noteDetail.getImages() != null && noteDetail.getImages().size() > 0) {
                pageList = new StringBuilder();
                for (String url : (List<String>) noteDetail.getImages()) {
                    pageList.append(",");
                    pageList.append(url);
                }
                pageList.append(",");
            }
            ContentValues values = new ContentValues();
            values.put("PAGEINDEX", pageIndex);
            values.put("PAGECOUNT", pageCount);
            // 当前已浏览页码设置
            values.put("PAGEINDEX", pageIndex);
            values.put("PAGECOUNT", pageCount);
            values.put("STEPINDEX", stepIndex);
            // 服务器页码设置
            values.put("SERVERPAGECOUNT", serverPageCount);
            values.put("SERVERPAGEINDEX", serverPageIndex);
            // 是否阅读的是楼主
            values.put("ISOWNERVIEW", isFromAuthorView ? 1 : 0);
            if (pageList == null)
                values.putNull("NOTEPAGELIST");
            else {
                values.put("NOTEPAGELIST", pageList.toString());
            }
            // An update leaves the row's TYPE, CATEGORYID and NOTEID as they were; they are
            // written only on insert.
            if (entityId != null)
                context.getContentResolver().update(uri, values, "_id=?", new String[] {entityId });
            else {
                values.put("TYPE", Integer.valueOf(0));
                values.put("CATEGORYID", noteDetail.getCategoryId());
                values.put("NOTEID", noteDetail.getNoteId());
                context.getContentResolver().insert(uri, values);
            }
            //如果是回复帖子的原帖需要更新历史记录的Url
            Uri historyUri = new HistoryTable().getUri(context);
            String noteDetailKey = NoteKeyConverter.toKeyString(noteDetail);            
            // When the key the note was opened under has a different note id, history rows stored
            // under that key's string are repointed to the note's own key, so the updatePageInfo
            // call that follows finds them.
            if(currentKey.getNoteId() != noteDetail.getNoteId()){
                String currentKeyString = NoteKeyConverter.toKeyString(currentKey);
                values = new ContentValues();
                values.put("URL", noteDetailKey);
                context.getContentResolver().update(historyUri, values, "URL=?", new String[] {currentKeyString});
            }
            // Runs on every successful save and matches history by the note's key string.
            HistoryStore.updatePageInfo(context, noteDetailKey, pageIndex, pageCount);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
