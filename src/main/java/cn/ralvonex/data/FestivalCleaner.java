/*
 * Removes splash-plan entries whose isExpired() check passes, together with their locally stored
 * images. clearExpiredFestivals reads every row of the splash plan table into FestivalPicture
 * objects and keeps the expired ones. It then deletes their rows in one ContentProvider batch
 * keyed on FESTIVALID, and after that hands the non-empty IMAGE_PATH values to deleteImageFiles.
 * Rows go before files, so an exception from the batch skips the file deletion. Any exception is
 * printed and swallowed, so callers get no signal of failure.
 */
package cn.ralvonex.data;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.ralvonex.ResourceIds;
import cn.ralvonex.model.FestivalPicture;
import cn.ralvonex.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FestivalCleaner {

    public static void clearExpiredFestivals(Context context) {
        try {
            List<FestivalPicture> list = null;
            // 清空此前活动失效的启动图片
            Uri uri = new SplashPlanTable().getUri(context);
            // The query has no projection, selection or sort order, so it returns every column of
            // every row. A null cursor leaves list null, and nothing further happens.
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (null != cursor) {
                list = new ArrayList<FestivalPicture>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    FestivalPicture model = new FestivalPicture();
                    model.setBeginTime(cursor.getString(cursor.getColumnIndexOrThrow("BEGIN_TIME")));
                    model.setEndTime(cursor.getString(cursor.getColumnIndexOrThrow("END_TIME")));
                    model.setFestivalId(cursor.getString(cursor.getColumnIndexOrThrow("FESTIVALID")));
                    // IMAGE_PATH goes into pictureUrl and IMAGE_URL into picture. The file
                    // deletion below reads pictureUrl, so it works on the IMAGE_PATH values.
                    model.setPictureUrl(cursor.getString(cursor.getColumnIndexOrThrow("IMAGE_PATH")));
                    model.setPicture(cursor.getString(cursor.getColumnIndexOrThrow("IMAGE_URL")));
                    // Only rows for which isExpired() returns true are collected and later
                    // deleted.
                    if (model.isExpired()) {
                        list.add(model);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
            if (null != list && list.size() > 0) {
                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                List<String> images = new ArrayList<String>();
                for (FestivalPicture model : list) {
                    String planId = model.getFestivalId();
                    // One delete operation is built for each expired row, selecting on that row's
                    // FESTIVALID.
                    ContentProviderOperation operation = ContentProviderOperation.newDelete(uri).withSelection("FESTIVALID=?", new String[]{planId}).build();
                    operations.add(operation);
                    String image = model.getPictureUrl();
                    if (!TextUtils.isEmpty(image)) {
                        images.add(image);
                    }
                }
                if (operations.size() > 0) {
                    // applyBatch needs the provider authority, which is read from the
                    // ResourceIds.authority string resource.
                    String authority = context.getString(ResourceIds.authority);
                    context.getContentResolver().applyBatch(authority, operations);
                }
                if (images.size() > 0) {
                    deleteImageFiles(images);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes each listed path that is non-empty and exists on disk. The boolean result of
     * File.delete is ignored. Any Throwable stops the remaining deletions and is only printed.
     */
    private static void deleteImageFiles(List<String> imagePaths) {
        if (null == imagePaths || imagePaths.size() == 0) {
            return;
        }
        try {
            for (String filePath : imagePaths) {
                if (StringUtils.isNotEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
