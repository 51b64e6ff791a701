/*
 * Describes the page-position table TB_PAGE to the ContentTable base: its content URI at path
 * "pages", its table name, the thirteen columns exposed through the projection map, and URI
 * matching. PageStore reaches the table through getUri.
 */
package cn.ralvonex.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import cn.ralvonex.ResourceIds;

import java.util.HashMap;
import java.util.Map;

/**
 * (页面缓存）对应的数据表
 * 
 */
public final class PageTable extends ContentTable {
    
    /**
     * Identity map that lists all thirteen columns TB_PAGE is created with in DatabaseHelper, so
     * queries through this table can use any of them.
     */
    private static Map projectionMap;
    static {
        projectionMap = new HashMap();
        projectionMap.put("_id", "_id");
        projectionMap.put("TYPE", "TYPE");
        projectionMap.put("URL", "URL");
        projectionMap.put("EXURL", "EXURL");
        projectionMap.put("CATEGORYID", "CATEGORYID");
        projectionMap.put("NOTEID", "NOTEID");
        projectionMap.put("NOTEPAGELIST", "NOTEPAGELIST");
        projectionMap.put("ISOWNERVIEW", "ISOWNERVIEW");
        projectionMap.put("PAGEINDEX", "PAGEINDEX");
        projectionMap.put("PAGECOUNT", "PAGECOUNT");
        projectionMap.put("STEPINDEX", "STEPINDEX");
        projectionMap.put("SERVERPAGEINDEX", "SERVERPAGEINDEX");
        projectionMap.put("SERVERPAGECOUNT", "SERVERPAGECOUNT");
    }

    @Override
    public Uri getUri(Context context) {
        return Uri.parse("content://" + context.getString(ResourceIds.authority) + "/pages");
    }

    @Override
    public String getTableName() {
        return "TB_PAGE";
    }

    @Override
    public boolean matchesUri(Context context, Uri uri) {
        String authority = context.getString(ResourceIds.authority);
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, "pages", 1);
        matcher.addURI(authority, "pages/#", 2);
        int result = matcher.match(uri);
        // Only the bare "pages" URI is accepted. "pages/<n>" is matched as code 2 and returns
        // false, and the matcher is rebuilt from the authority resource on each call.
        return (result == 1);
    }

    @Override
    protected Map getProjectionMap() {
        return projectionMap;
    }
}
