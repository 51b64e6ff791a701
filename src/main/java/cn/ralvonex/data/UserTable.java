/*
 * Describes the TB_USER table to ContentTable: its content URI under the app's provider authority,
 * its table name, an identity projection map of its six columns, and which URIs address it.
 */
package cn.ralvonex.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import cn.ralvonex.ResourceIds;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户表
 *
 */
final class UserTable extends ContentTable {

    /**
     * Maps each exposed column name to itself, so projections pass through unchanged.
     */
    private static Map columnMap = new HashMap();

    static {
        columnMap.put("_id", "_id");
        columnMap.put("USERNAME", "USERNAME");
        columnMap.put("USERDATA", "USERDATA");
        columnMap.put("LASTLOGINTIME", "LASTLOGINTIME");
        columnMap.put("ORDERNO", "ORDERNO");
        columnMap.put("TIME_STAMP", "TIME_STAMP");
    }

    @Override
    protected Map getProjectionMap() {
        return columnMap;
    }

    @Override
    public Uri getUri(Context context) {
        return Uri.parse("content://" + context.getString(ResourceIds.authority) + "/users");
    }

    @Override
    public String getTableName() {
        return "TB_USER";
    }

    /**
     * Builds a fresh UriMatcher on each call. Only the collection URI ".../users" gets code 1 and
     * returns true. A single-row URI such as ".../users/5" gets code 2 and, like any other URI,
     * returns false.
     */
    @Override
    public boolean matchesUri(Context context, Uri uri) {
        final String authority = context.getString(ResourceIds.authority);
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, "users", 1);
        matcher.addURI(authority, "users/#", 2);
        int uriType = matcher.match(uri);
        if (uriType == 1) {
            return true;
        } else {
            return false;
        }
    }

}
