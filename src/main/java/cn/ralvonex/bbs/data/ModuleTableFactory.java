/*
 * Chooses the table for a provider URI. If the last segment or the path names modulemains, it
 * returns ModuleMainTable; if either names modulecollects, it returns ModuleCollectTable. Anything
 * else goes to the base resolver. A fresh table object is made on every call.
 */
package cn.ralvonex.bbs.data;

import android.content.Context;
import android.net.Uri;

import cn.ralvonex.data.ContentTable;
import cn.ralvonex.data.TableResolver;

public final class ModuleTableFactory extends TableResolver {

    @Override
    public final ContentTable getTable(final Context context, final Uri uri) {
        final String topName = uri.getLastPathSegment();
        final String path = uri.getPath();
        ContentTable contentTable;
        if (topName.equals("modulemains") || path.contains("/modulemains")) {
            contentTable = new ModuleMainTable();
        } else if (topName.equals("modulecollects") || path.contains("/modulecollects")) {
            contentTable = new ModuleCollectTable();
        } else {
            contentTable = super.getTable(context, uri);
        }
        return contentTable;
    }

}
