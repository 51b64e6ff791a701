/*
 * Describes the module-group table TB_MODULEGROUP to the ContentTable base: its content URI under
 * the app authority, its table name, the columns exposed through the projection map, and which
 * URIs it accepts.
 */
package cn.ralvonex.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import cn.ralvonex.ResourceIds;

import java.util.HashMap;
import java.util.Map;

/**
 * 栏目分组对应的数据表
 * 
 */
public final class ModuleGroupTable extends ContentTable {

    /**
     * Identity map of the three columns _id, NAME and ORDERNO, static and therefore shared by
     * every instance.
     */
    private static Map projectionMap;
    static {
        projectionMap = new HashMap();
        projectionMap.put("_id", "_id");
        projectionMap.put("NAME", "NAME");
        projectionMap.put("ORDERNO", "ORDERNO");
    }
    
    @Override
    public Uri getUri(Context context) {
        
        return Uri.parse("content://" + context.getString(ResourceIds.authority) + "/modulegroups");
    }
    
    @Override
    public String getTableName() {
        
        return "TB_MODULEGROUP";
        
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
        matcher.addURI(authority, "modulegroups", 1);
        matcher.addURI(authority, "modulegroups/#", 2);
        int result = matcher.match(uri);
        // Only the collection path "modulegroups" returns true. "modulegroups/<n>" matches as code
        // 2 and returns false. The matcher is rebuilt from the authority string resource on each
        // call.
        return (result == 1);
    }
    
    @Override
    protected Map getProjectionMap() {
        return projectionMap;
    }
}
