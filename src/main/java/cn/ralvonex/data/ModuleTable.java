/*
 * Describes the module table TB_MODULE for the content layer: its content URI under the app's
 * authority, the exposed module columns, and which URIs count as its collection path.
 * TableResolver returns a new instance for paths naming modules.
 */
package cn.ralvonex.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import cn.ralvonex.ResourceIds;

import java.util.HashMap;
import java.util.Map;

public final class ModuleTable extends ContentTable {

  /**
   * Identity map of fifteen columns, covering ids, names, category and group fields, fields such
   * as REPLYCOUNT and CLICKCOUNT, and TIME_STAMP; it is populated once when the class loads.
   */
  private static Map projectionMap;

  static {
    projectionMap = new HashMap();
    projectionMap.put("_id", "_id");
    projectionMap.put("CATEGORYID", "CATEGORYID");
    projectionMap.put("NAME", "NAME");
    projectionMap.put("TYPE", "TYPE");
    projectionMap.put("DESC", "DESC");
    projectionMap.put("CATEGORY", "CATEGORY");
    projectionMap.put("SUBITEMS", "SUBITEMS");
    projectionMap.put("CONTENTLIMITLEN", "CONTENTLIMITLEN");
    projectionMap.put("REPLYCOUNT", "REPLYCOUNT");
    projectionMap.put("ARTICLECOUNT", "ARTICLECOUNT");
    projectionMap.put("CLICKCOUNT", "CLICKCOUNT");
    projectionMap.put("MODULEGROUPID", "MODULEGROUPID");
    projectionMap.put("MODULEGROUPNAME", "MODULEGROUPNAME");
    projectionMap.put("MODULEFLAG", "MODULEFLAG");
    projectionMap.put("TIME_STAMP", "TIME_STAMP");
  }

  @Override
  public final Uri getUri(Context context) {
    String authority = context.getString(ResourceIds.authority);
    return Uri.parse("content://" + authority + "/modules");
  }

  @Override
  public final String getTableName() {
    return "TB_MODULE";
  }

  @Override
  public final boolean matchesUri(Context context, Uri uri) {
    String authority = context.getString(ResourceIds.authority);
    UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    uriMatcher.addURI(authority, "modules", 1);
    uriMatcher.addURI(authority, "modules/#", 2);
    // Registers "modules" as code 1 and "modules/#" as code 2, but only code 1 gives true.
    return uriMatcher.match(uri) == 1;
  }

  @Override
  protected final Map getProjectionMap() {
    return projectionMap;
  }
}
