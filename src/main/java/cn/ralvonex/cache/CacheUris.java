package cn.ralvonex.cache;

import android.content.Context;
import android.net.Uri;

import cn.ralvonex.ResourceIds;

public final class CacheUris {
    public static Uri getCachesUri(Context context) {
        final String AUTHORITY_CACHES = "caches";
        String autoritiy;
        // The authority must match the one the cache provider is registered under, or queries on
        // these URIs will not reach it.
        autoritiy = context.getString(ResourceIds.AUTHORITY);
        final Uri Caches = Uri.parse("content://" + autoritiy + "/" + AUTHORITY_CACHES);
        return Caches;
    }

    public static Uri getNotesUri(Context context) {
        final String AUTHORITY_NOTES = "notes";
        String autoritiy;
        autoritiy = context.getString(ResourceIds.AUTHORITY);
        final Uri Notes = Uri.parse("content://" + autoritiy + "/" + AUTHORITY_NOTES);
        return Notes;
    }

    public static Uri getBooksUri(Context context) {
        final String AUTHORITY_BOOKS = "books";
        String autoritiy;
        autoritiy = context.getString(ResourceIds.AUTHORITY);
        final Uri Books = Uri.parse("content://" + autoritiy + "/" + AUTHORITY_BOOKS);
        return Books;
    }
}
