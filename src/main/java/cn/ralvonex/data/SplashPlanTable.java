/*
 * Package-private description of the splash plan table TB_SPLASH for the ContentTable base: the
 * "plans" content URI, the table name, the columns it exposes and which URIs it accepts.
 */
package cn.ralvonex.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import cn.ralvonex.ResourceIds;

import java.util.HashMap;
import java.util.Map;

/**
 * 方案对应的数据表
 * 
 */
final class SplashPlanTable extends ContentTable {

    /**
     * Exposes _id, BEGIN_TIME, END_TIME, IMAGE_PATH, IMAGE_URL and TIME_STAMP. FESTIVALID is a
     * column of TB_SPLASH but is not in this map.
     */
    private static Map projectionMap;
    static {
        projectionMap              = new HashMap();
        projectionMap.put("_id", "_id");
       
        projectionMap.put("BEGIN_TIME", "BEGIN_TIME");
        projectionMap.put("END_TIME", "END_TIME");
        projectionMap.put("IMAGE_PATH", "IMAGE_PATH");
        projectionMap.put("IMAGE_URL", "IMAGE_URL");
        projectionMap.put("TIME_STAMP", "TIME_STAMP");
    }
    @Override
    public Uri getUri(final Context context) {

        return Uri.parse("content://" + context.getString(ResourceIds.authority) + "/plans");
    }

    @Override
    public String getTableName() {

        return "TB_SPLASH";
    }
    
    /**
     * 是否能够处理查询
     * 
     * @param context
     * @param uri
     */
    @Override
    public boolean matchesUri(final Context context, Uri uri) {
        
        String authority = context.getString(ResourceIds.authority);
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, "plans", 1);
        matcher.addURI(authority, "plans/#", 2);
        int result = matcher.match(uri);
        // Accepts only the "plans" collection URI. An item URI such as "plans/3" is matched as
        // code 2 and rejected.
        return (result == 1);
    }

    @Override
    protected Map getProjectionMap() {
        return projectionMap;
    }
}
