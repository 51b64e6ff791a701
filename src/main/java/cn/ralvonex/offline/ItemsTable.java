/*
 * Describes TB_DOWNLOADDATA as a routed table. It builds content URIs with or without a leading
 * file-index segment, recognises only the collection form of its URIs, and supplies a projection
 * map for the columns it lists.
 */
package cn.ralvonex.offline;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import cn.ralvonex.ResourceIds;

import java.util.HashMap;
import java.util.Map;

public final class ItemsTable extends OfflineTable {

    public ItemsTable()
    {
        // -1 means no index segment, so buildUri produces the plain form.
        this(-1);
    }

    public ItemsTable(int fileIndex)
    {
        this.fileIndex = fileIndex;
    }

    @Override
    public final Uri buildUri(Context context)
    {
        if(fileIndex >= 0)
            return Uri.parse((new StringBuilder()).append("content://").append(context.getString(ResourceIds.providerAuthority)).append("/").append(fileIndex).append("/items").toString());
        else
            return Uri.parse((new StringBuilder()).append("content://").append(context.getString(ResourceIds.providerAuthority)).append("/items").toString());
    }
    @Override
    protected final Map getProjectionMap()
    {
        return PROJECTION_MAP;
    }
    @Override
    protected final boolean matchesUri(Context context, Uri uri)
    {
        String authority = context.getString(ResourceIds.providerAuthority);
        // "*" matches any single segment, so indexed and unindexed paths both match. Code 1 is the
        // collection and code 2 is one row, and only code 1 counts, so ".../items/5" does not
        // match.
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, "items", 1);
        matcher.addURI(authority, "*/items", 1);
        matcher.addURI(authority, "items/#", 2);
        matcher.addURI(authority, "*/items/#", 2);
        return matcher.match(uri) == 1;
    }
    @Override
    public final String getTableName() {
        return "TB_DOWNLOADDATA";
    }

    /**
     * Maps each listed column name to itself.
     */
    private static Map PROJECTION_MAP = new HashMap();
  static
  {
      PROJECTION_MAP.put("_id", "_id");
      PROJECTION_MAP.put("PARENTID", "PARENTID");
      PROJECTION_MAP.put("PAGEINDEX", "PAGEINDEX");
      PROJECTION_MAP.put("NOTEDATA", "NOTEDATA");
      PROJECTION_MAP.put("TIME_STAMP", "TIME_STAMP");
  }

    private final int fileIndex;
}
