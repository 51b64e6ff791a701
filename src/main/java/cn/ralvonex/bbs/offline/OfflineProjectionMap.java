/*
 * Column map for the offline article table. getProjectionMap returns ArticleTable's own map when
 * getTableIndex() is zero or more, and the static map built here when it is negative.
 * OfflineNoteDao builds its URIs from default-constructed instances.
 */
package cn.ralvonex.bbs.offline;

import java.util.HashMap;
import java.util.Map;

import cn.ralvonex.offline.ArticleTable;

/**
 * 帖子离线存储表的列映射
 * 
 */
public final class OfflineProjectionMap extends ArticleTable {
    /**
     * Filled once by the static initializer and shared by all instances. Each column maps to
     * itself, so column names in queries pass through unchanged.
     */
    private static Map projectionMap;

    public OfflineProjectionMap() {
        // 默认表
    }

    public OfflineProjectionMap(int index) {
        super(index);
    }

    @Override
    protected final Map getProjectionMap() {
        return this.getTableIndex() >= 0 ? super.getProjectionMap() : projectionMap;
    }

    static {
        Map map = new HashMap();
        map.put("_id", "_id");
        map.put("TYPE", "TYPE");
        map.put("TITLE", "TITLE");
        map.put("WRITERID", "WRITERID");
        map.put("WRITER", "WRITER");
        map.put("CATEGORYNAME", "CATEGORYNAME");
        map.put("URL", "URL");
        map.put("PAGEINDEX", "PAGEINDEX");
        map.put("PAGECOUNT", "PAGECOUNT");
        map.put("BOOKCHAPTERID", "BOOKCHAPTERID");
        map.put("DOWNLOADSTATE", "DOWNLOADSTATE");
        map.put("DOWNLOADFLAG", "DOWNLOADFLAG");
        map.put("USERID", "USERID");
        map.put("FILEVERSION", "FILEVERSION");
        map.put("TIME_STAMP", "TIME_STAMP");
        map.put("FILE_INDEX", "FILE_INDEX");
        map.put("SDOFFLINEID", "SDOFFLINEID");
        map.put("GRADE", "GRADE");

        // Subscription columns; most of them are read or written by OfflineNoteDao, for example
        // CATEGORYID, NOTEID and the DELETED, IS_DELETE and UPDATED flags.
        map.put("COLLECTTYPE", "COLLECTTYPE");
        map.put("CATEGORYID", "CATEGORYID");
        map.put("NOTEID", "NOTEID");
        map.put("IS_DELETE", "IS_DELETE");
        map.put("DELETED", "DELETED");
        map.put("UPDATED", "UPDATED");
        map.put("MARKRESID", "MARKRESID");
        map.put("MARKFLOORID", "MARKFLOORID");
        map.put("UPDATERESID", "UPDATERESID");
        map.put("UPDATEFLOORID", "UPDATEFLOORID");
        map.put("UPDATERESCOUNT", "UPDATERESCOUNT");
        map.put("UPDATEINFOCHANGED", "UPDATEINFOCHANGED");
        projectionMap = map;
    }
}
