package cn.ralvonex.cache;

import android.content.Context;
import android.net.Uri;

import cn.ralvonex.ResourceIds;

public final class CacheUris {
    public static Uri getCachesUri(Context context) {
        final String PATH_CACHES = "caches";
        // The authority must match the one the cache provider is registered under, or queries on
        // these URIs will not reach it.
        String authority = context.getString(ResourceIds.AUTHORITY);
        return Uri.parse("content://" + authority + "/" + PATH_CACHES);
    }

    public static Uri getNotesUri(Context context) {
        final String PATH_NOTES = "notes";
        String authority = context.getString(ResourceIds.AUTHORITY);
        return Uri.parse("content://" + authority + "/" + PATH_NOTES);
    }

    public static Uri getBooksUri(Context context) {
        final String PATH_BOOKS = "books";
        String authority = context.getString(ResourceIds.AUTHORITY);
        return Uri.parse("content://" + authority + "/" + PATH_BOOKS);
    }
}
