/*
 * Describes the category visit-history table TB_MODULEHISTORY to the ContentTable base: its URI at
 * path "modulehistorys", its table name, the columns it exposes and the URIs it accepts.
 * VisitRecorder reaches the table through getUri.
 */
package cn.ralvonex.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import cn.ralvonex.ResourceIds;

import java.util.HashMap;
import java.util.Map;

/**
 * 栏目访问记录
 * 
 */
public final class ModuleHistoryTable extends ContentTable {
    
    /**
     * Identity map of six columns, the same six that TB_MODULEHISTORY is created with.
     */
    private static Map projectionMap;
    static {
        projectionMap = new HashMap();
        projectionMap.put("_id", "_id");
        projectionMap.put("CATEGORYID", "CATEGORYID");
        projectionMap.put("NAME", "NAME");
        projectionMap.put("VISITCOUNT", "VISITCOUNT");
        projectionMap.put("USERID", "USERID");
        projectionMap.put("TIME_STAMP", "TIME_STAMP");
    }
    
    /**
     * 取得访问路径
     */
    @Override
    public Uri getUri(Context context) {
        
        return Uri.parse("content://" + context.getString(ResourceIds.authority) + "/modulehistorys");
    }
    
    @Override
    public String getTableName() {
        
        return "TB_MODULEHISTORY";
    }
    
    /**
     * 是否能够处理查询
     * 
     * @param context
     * @param uri
     */
    @Override
    public boolean matchesUri(Context context, Uri uri) {
        
        String authority = context.getString(ResourceIds.authority);
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, "modulehistorys", 1);
        matcher.addURI(authority, "modulehistorys/#", 2);
        int result = matcher.match(uri);
        // True only for the bare "modulehistorys" path. An item path such as "modulehistorys/5"
        // matches code 2 and so returns false.
        return (result == 1);
    }
    
    @Override
    protected Map getProjectionMap() {
        return projectionMap;
    }
}
