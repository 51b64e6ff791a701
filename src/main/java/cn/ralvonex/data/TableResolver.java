/*
 * Maps a content URI to a fresh ContentTable descriptor by checking its path against a fixed list
 * of table names.
 */
package cn.ralvonex.data;

import android.content.Context;
import android.net.Uri;

public class TableResolver {

  protected ContentTable getTable(Context context, Uri uri) {
    ContentTable table;
    String lastSegment = uri.getLastPathSegment();
    String fullUri = uri.getPath();
    // Checks run in order and the first hit wins. A name matches when it is the last path segment
    // or appears as "/name" in the path, so "/historys/7" resolves to HistoryTable. The URI needs
    // at least one path segment, since a null last segment would fail here.
    if (!lastSegment.equals("users") && !fullUri.contains("/users")) {
      if (!lastSegment.equals("modulegroups") && !fullUri.contains("/modulegroups")) {
        if (!lastSegment.equals("modules") && !fullUri.contains("/modules")) {
          if (!lastSegment.equals("favorites") && !fullUri.contains("/favorites")) {
            // historycounts is matched by last segment only, so "/historycounts/7" finds no table
            // and throws.
            if (lastSegment.equals("historycounts")) {
              table = new HistoryCountTable();
            } else {
              if (!lastSegment.equals("historys") && !fullUri.contains("/historys")) {
                if (!lastSegment.equals("modulehistorys") && !fullUri.contains("/modulehistorys")) {
                  if (!lastSegment.equals("pages") && !fullUri.contains("/pages")) {
                    if (!lastSegment.equals("plans") && !fullUri.contains("/plans")) {
                      if (!lastSegment.equals("configes") && !fullUri.contains("/configes")) {
                        // Any path that names none of the listed tables ends here with
                        // IllegalArgumentException.
                        throw new IllegalArgumentException("Unknown URI " + uri);
                      } else {
                        table = new ConfigTable();
                      }
                    } else {
                      table = new SplashPlanTable();
                    }
                  } else {
                    table = new PageTable();
                  }
                } else {
                  table = new ModuleHistoryTable();
                }
              } else {
                table = new HistoryTable();
              }
            }
          } else {
            table = new FavoriteTable();
          }
        } else {
          table = new ModuleTable();
        }
      } else {
        table = new ModuleGroupTable();
      }
    } else {
      table = new UserTable();
    }
    return table;
  }
}
