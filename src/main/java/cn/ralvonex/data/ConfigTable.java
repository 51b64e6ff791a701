/*
 * Describes the configuration table TB_CONFIG for the content layer: its content URI under the
 * app's authority, its column projection, and which incoming URIs count as its collection URI.
 */
package cn.ralvonex.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import cn.ralvonex.ResourceIds;

import java.util.HashMap;
import java.util.Map;

final class ConfigTable extends ContentTable {

  /**
   * Maps each exposed column name to itself and is built once for all instances.
   */
  private static Map projectionMap;

  static {
    projectionMap = new HashMap();
    projectionMap.put("_id", "_id");
    projectionMap.put("CONFIGNAME", "CONFIGNAME");
    projectionMap.put("CONFIGVALUE", "CONFIGVALUE");
  }

  @Override
  public final Uri getUri(Context context) {
    String authority = context.getString(ResourceIds.authority);
    return Uri.parse("content://" + authority + "/configes");
  }

  @Override
  public final String getTableName() {
    return "TB_CONFIG";
  }

  @Override
  public final boolean matchesUri(Context context, Uri uri) {
    String authority = context.getString(ResourceIds.authority);
    UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    uriMatcher.addURI(authority, "configes", 1);
    uriMatcher.addURI(authority, "configes/#", 2);
    // Only the collection path "configes" returns true; an id path such as "configes/5" is
    // registered with code 2 but still yields false.
    return uriMatcher.match(uri) == 1;
  }

  @Override
  protected final Map getProjectionMap() {
    return projectionMap;
  }
}
