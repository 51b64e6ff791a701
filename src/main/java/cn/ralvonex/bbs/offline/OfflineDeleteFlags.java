/*
 * Sets the IS_DELETE column on offline rows through the content provider, either clearing it on
 * every row or setting it on one row by _id. Provider exceptions are printed and not rethrown.
 */
package cn.ralvonex.bbs.offline;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

public final class OfflineDeleteFlags {

    public static void resetDeleteFlags(Context context) {
        try {
            Uri uri =getOfflineUri(context);
            ContentValues values = new ContentValues();
            values.put("IS_DELETE", Integer.valueOf(0));
            // A null selection applies the update to every row the URI covers, with no USERID
            // filter.
            context.getContentResolver().update(uri, values,null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean setDeleteFlag(Context context, long recordId, boolean isDelete) {
        try {
            Uri uri =getOfflineUri(context);
            ContentValues values = new ContentValues();
            values.put("IS_DELETE", Integer.valueOf(isDelete?1:0));
            // For example, recordId 15 with isDelete true writes IS_DELETE=1 to the row whose _id
            // is 15.
            context.getContentResolver().update(uri, values, "_id=?", new String[]{String.valueOf(recordId)});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    private static Uri getOfflineUri(Context context) {
        return new OfflineProjectionMap().buildUri(context);
    }

}
