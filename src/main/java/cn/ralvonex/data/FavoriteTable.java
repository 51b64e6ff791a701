/*
 * Describes the favorites table TB_FAVORITE: its content URI under the app's authority, the
 * columns callers may project, and the collection-URI test used when matching requests.
 */
package cn.ralvonex.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import cn.ralvonex.ResourceIds;

import java.util.HashMap;
import java.util.Map;

public final class FavoriteTable extends ContentTable {

  /**
   * Identity mapping of the six exposed column names, shared by all instances; TIME_STAMP, which
   * FavoriteRecorder writes, is not among them.
   */
  private static Map projectionMap;

  static {
    projectionMap = new HashMap();
    projectionMap.put("_id", "_id");
    projectionMap.put("TYPE", "TYPE");
    projectionMap.put("URL", "URL");
    projectionMap.put("TITLE", "TITLE");
    projectionMap.put("VISITCOUNT", "VISITCOUNT");
    projectionMap.put("USERID", "USERID");
  }

  @Override
  public final Uri getUri(Context context) {
    String authority = context.getString(ResourceIds.authority);
    return Uri.parse("content://" + authority + "/favorites");
  }

  @Override
  public final String getTableName() {
    return "TB_FAVORITE";
  }

  @Override
  public final boolean matchesUri(Context context, Uri uri) {
    String authority = context.getString(ResourceIds.authority);
    UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    uriMatcher.addURI(authority, "favorites", 1);
    uriMatcher.addURI(authority, "favorites/#", 2);
    // True only for the bare "favorites" path; "favorites/#" maps to code 2 and so returns false.
    return uriMatcher.match(uri) == 1;
  }

  @Override
  protected final Map getProjectionMap() {
    return projectionMap;
  }
}
