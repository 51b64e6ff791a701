/*
 * Counts how often each user opens each category in the visit-history table. recordVisit looks up
 * the row for the category id and user id, then either increments its count or inserts a new row
 * with a count of 1. It then asks the EventDispatcher singleton to checkCounts. Exceptions are
 * printed and turned into a false return.
 */
package cn.ralvonex.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.ralvonex.model.Category2;
import cn.ralvonex.event.EventDispatcher;

import java.util.Date;

/**
 * 用户访问记录
 * 
 */
public final class VisitRecorder {
    /**
     * 得到栏目访问记录的查询路径
     * 
     * @param context
     */
    private static Uri getVisitUri(Context context) {
        return new ModuleHistoryTable().getUri(context);
    }
    
    /**
     * 保存访问记录
     * 
     * @param context
     * @param category
     * @param userId
     */
    public static boolean recordVisit(Context context, Category2 category, int userId) {
        Cursor c;
        // 容错
        try {
            
            int visitCount = 0;
            String visitId = null;
            // Fetches only _id and VISITCOUNT, and the first row for the category and user pair
            // decides between update and insert.
            c = context.getContentResolver().query(getVisitUri(context), new String[] {"_id", "VISITCOUNT"}, "CATEGORYID=? AND USERID=?",
                    new String[] {category.getId(),String.valueOf(userId)}, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    visitId = c.getString(0);
                    visitCount = c.getInt(1);
                }
                c.close();
            }
            ContentValues values = new ContentValues();
            if (visitId != null) {
                // The pre-increment stores the old count plus one, so 4 becomes 5. The name and
                // time stamp are refreshed, so the row carries the category's current name and the
                // time of the latest visit.
                values.put("VISITCOUNT", ++visitCount);
                values.put("NAME", category.getName());
                values.put("TIME_STAMP", new java.sql.Timestamp(new Date().getTime()).getTime());
                context.getContentResolver().update(getVisitUri(context), values, "_id=?", new String[] {visitId});
            } else {
                values.put("CATEGORYID", category.getId());
                values.put("NAME", category.getName());
                values.put("TIME_STAMP", new java.sql.Timestamp(new Date().getTime()).getTime());
                // A first visit starts at 1 and stores the user id, so later lookups by CATEGORYID
                // and USERID find this row.
                values.put("VISITCOUNT", 1);
                values.put("USERID", userId);
                context.getContentResolver().insert(getVisitUri(context), values);
            }
            // Runs after either the update or the insert succeeds, and is skipped if either one
            // throws.
            EventDispatcher.getInstance().checkCounts();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
