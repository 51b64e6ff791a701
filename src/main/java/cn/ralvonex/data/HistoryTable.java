/*
 * Describes the history table TB_HISTORY: its content URI under the app's authority, the identity
 * projection of its columns, and the collection-URI test. HistoryStore builds its URI from here,
 * and TableResolver returns this table for paths naming historys.
 */
package cn.ralvonex.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import cn.ralvonex.ResourceIds;

import java.util.HashMap;
import java.util.Map;

public final class HistoryTable extends ContentTable {

  /**
   * Maps each of the nine column names, HISDATA and USERID among them, to itself; the map is built
   * once in the static block.
   */
  private static Map projectionMap;

  static {
    projectionMap = new HashMap();
    projectionMap.put("_id", "_id");
    projectionMap.put("TYPE", "TYPE");
    projectionMap.put("TITLE", "TITLE");
    projectionMap.put("URL", "URL");
    projectionMap.put("PAGEINDEX", "PAGEINDEX");
    projectionMap.put("PAGECOUNT", "PAGECOUNT");
    projectionMap.put("TIME_STAMP", "TIME_STAMP");
    projectionMap.put("HISDATA", "HISDATA");
    projectionMap.put("USERID", "USERID");
  }

  @Override
  public final Uri getUri(Context context) {
    String authority = context.getString(ResourceIds.authority);
    return Uri.parse("content://" + authority + "/historys");
  }

  @Override
  public final String getTableName() {
    return "TB_HISTORY";
  }

  @Override
  public final boolean matchesUri(Context context, Uri uri) {
    String authority = context.getString(ResourceIds.authority);
    UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    uriMatcher.addURI(authority, "historys", 1);
    uriMatcher.addURI(authority, "historys/#", 2);
    // Returns true only for the plain "historys" path, not for an id path.
    return uriMatcher.match(uri) == 1;
  }

  @Override
  protected final Map getProjectionMap() {
    return projectionMap;
  }
}
