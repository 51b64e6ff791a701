/*
 * Describes the "TB_DOWNLOAD" table for OfflineContentProvider by matching its collection URIs,
 * building content URIs and choosing a column projection. The index -1 gives the plain "acticles"
 * URI and a projection with FILE_INDEX and SDOFFLINEID. A non-negative index adds the index as a
 * path segment before "acticles" and switches to the projection with ATTACHDATA.
 */
package cn.ralvonex.offline;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import cn.ralvonex.ResourceIds;

import java.util.HashMap;
import java.util.Map;

public class ArticleTable extends OfflineTable {

    protected final int tableIndex;

    public ArticleTable() {
        this(-1);
    }
    /**
     * Raw maps from each column name to itself, used as SQLiteQueryBuilder projection maps; the
     * static block builds them once and every instance shares them.
     */
    private static Map projectionMap = new HashMap();
    private static Map attachmentProjectionMap;

    static {
        addBaseColumns(projectionMap);
        projectionMap.put("FILE_INDEX", "FILE_INDEX");
        projectionMap.put("SDOFFLINEID", "SDOFFLINEID");
        Map attachmentMap = new HashMap();
        addBaseColumns(attachmentMap);
        attachmentMap.put("ATTACHDATA", "ATTACHDATA");
        attachmentProjectionMap = attachmentMap;
    }

    private static void addBaseColumns(Map colMap) {
        colMap.put("_id", "_id");
        colMap.put("TYPE", "TYPE");
        colMap.put("TITLE", "TITLE");
        colMap.put("WRITERID", "WRITERID");
        colMap.put("WRITER", "WRITER");
        colMap.put("CATEGORYNAME", "CATEGORYNAME");
        colMap.put("URL", "URL");
        colMap.put("PAGEINDEX", "PAGEINDEX");
        colMap.put("PAGECOUNT", "PAGECOUNT");
        colMap.put("BOOKCHAPTERID", "BOOKCHAPTERID");
        colMap.put("DOWNLOADSTATE", "DOWNLOADSTATE");
        colMap.put("DOWNLOADFLAG", "DOWNLOADFLAG");
        colMap.put("FILEVERSION", "FILEVERSION");
        colMap.put("TIME_STAMP", "TIME_STAMP");
        colMap.put("USERID", "USERID");
    }

    public ArticleTable(int index) {
        tableIndex = index;
    }

    @Override
    protected final boolean matchesUri(Context context, Uri uri) {
        String authority = context.getString(ResourceIds.providerAuthority);
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, "acticles", 1);
        matcher.addURI(authority, "*/acticles", 1);
        matcher.addURI(authority, "acticles/#", 2);
        matcher.addURI(authority, "*/acticles/#", 2);
        return matcher.match(uri) == 1;
    }

    @Override
    public final String getTableName() {
        return "TB_DOWNLOAD";
    }

    protected final int getTableIndex() {
        return tableIndex;
    }

    @Override
    public final Uri buildUri(Context context) {
        if (tableIndex >= 0) {
            return Uri.parse("content://" + context.getString(ResourceIds.providerAuthority) + "/"
                    + tableIndex + "/acticles");
        } else {
            return Uri.parse("content://" + context.getString(ResourceIds.providerAuthority) + "/acticles");
        }
    }

    @Override
    protected Map getProjectionMap() {
        if (tableIndex >= 0) {
            return attachmentProjectionMap;
        } else {
            return projectionMap;
        }
    }
}
