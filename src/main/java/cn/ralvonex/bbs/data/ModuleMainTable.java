/*
 * Describes the TB_MODULEMAIN table to the content provider: its URI under the app's authority
 * with path modulemains, which URIs it answers, and the columns a query may select.
 * ModuleTableFactory creates a new instance for each request whose URI names modulemains.
 */
package cn.ralvonex.bbs.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

import cn.ralvonex.ResourceIds;
import cn.ralvonex.data.ContentTable;

import java.util.HashMap;
import java.util.Map;

public final class ModuleMainTable extends ContentTable {
    /**
     * Identity map of the ten columns a query on TB_MODULEMAIN may select, filled once in the
     * static block and shared by all instances.
     */
    private static Map projectionMap;

    static {
    	Map projectionMap = new HashMap();
    	projectionMap.put(BaseColumns._ID, BaseColumns._ID);
    	projectionMap.put("CATEGORYID", "CATEGORYID");
    	projectionMap.put("NAME", "NAME");
    	projectionMap.put("TYPE", "TYPE");
    	projectionMap.put("CONTENTLIMITLEN", "CONTENTLIMITLEN");
    	projectionMap.put("HISTORYTYPE", "HISTORYTYPE");
    	projectionMap.put("USERID", "USERID");
    	projectionMap.put("LASTUPDATETIME", "LASTUPDATETIME");
    	projectionMap.put("ORDERNO", "ORDERNO");
    	projectionMap.put("TIME_STAMP", "TIME_STAMP");
        ModuleMainTable.projectionMap = projectionMap;
    }

    @Override
    public final Uri getUri(final Context context) {
        return Uri.parse("content://" + context.getString(ResourceIds.authority) + "/modulemains");
    }

    @Override
    public final String getTableName() {
        return "TB_MODULEMAIN";
    }

    @Override
    public final boolean matchesUri(final Context context, final Uri uri) {
        final String authority = context.getString(ResourceIds.authority);
        // The matcher is rebuilt on every call from the authority resource. Only the bare
        // modulemains path (code 1) returns true; modulemains/5 matches code 2 and gives false.
        final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, "modulemains", 1);
        uriMatcher.addURI(authority, "modulemains/#", 2);
        return uriMatcher.match(uri) == 1;
    }

    @Override
    protected final Map getProjectionMap() {
        return ModuleMainTable.projectionMap;
    }
}
