/*
 * Maps a content URI to the OfflineTable that serves it. The last path segment or a substring of
 * the path picks the table, and a leading numeric segment becomes its file index.
 */
package cn.ralvonex.offline;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class OfflineUriRouter
{

    public OfflineUriRouter()
    {
    }

    // a leading numeric path segment selects the sdcard file index
    protected static int getFileIndex(Uri uri)
    {
        // Needs at least two segments: "/3/items" gives 3, while "/items" gives -1. Digits beyond
        // int range make parseInt throw NumberFormatException.
        List segments = uri.getPathSegments();
        if(segments != null)
        {
            if(segments.size() > 1)
            {
                String first = (String)segments.get(0);
                if(TextUtils.isDigitsOnly(first))
                    return Integer.parseInt(first);
            }
        }
        return -1;
    }

    public OfflineTable resolveTable(Context context, Uri uri)
    {
        OfflineTable offlinetable;
        String lastSegment = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "";
        String path = uri.getPath();
        // "acticles" is checked before "items", so a path containing both resolves to
        // ArticleTable. Both use contains, so deeper paths such as "/2/items/7" still match.
        if(lastSegment.equals("acticles") || path.contains("/acticles"))
        {
            offlinetable = new ArticleTable(getFileIndex(uri));
        } else
        {
            if(lastSegment.equals("items") || path.contains("/items"))
            {
                offlinetable = new ItemsTable(getFileIndex(uri));
                return offlinetable;
            }
            // "/2/maxitem" gives MaxItemTable(2). "/maxitem" yields -1, which that constructor
            // rejects.
            if(lastSegment.equals("maxitem"))
            {
                offlinetable = new MaxItemTable(getFileIndex(uri));
            } else
            {
                if(lastSegment.equals("querycount"))
                {
                    return new DownloadCountProvider();
                }
                // Unknown last segments end here, so callers must expect IllegalArgumentException.
                throw new IllegalArgumentException((new StringBuilder()).append("Unknown URI ").append(uri).toString());
            }
        }
        return offlinetable;
    }
}
