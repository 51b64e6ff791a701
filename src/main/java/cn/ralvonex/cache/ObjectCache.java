/*
 * Stores any Serializable object by string key in a cache table reached through a content
 * provider, using Java object serialization for the CACHEDATA blob. saveObject finds any existing
 * row for the key and updates it, or inserts a new row that carries the key. loadObject reads the
 * row back and wraps the object, its key and its last write time in a NamedValue. Errors are
 * logged and reported as null or false.
 */
package cn.ralvonex.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.ralvonex.model.NamedValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

public final class ObjectCache {

    /**
     * Returns null when no row has the key, the blob is null or empty, or deserialization fails.
     * Otherwise the NamedValue carries the TIME_STAMP of the last save as a Date.
     */
    public static NamedValue loadObject(Context context, String key) {
        NamedValue entry = null;
        try {

            Cursor cursor = context.getContentResolver().query(CacheUris.getCachesUri(context), null,
                    "KEY=?", new String[] {key}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    final long timeStamp = cursor.getLong(cursor.getColumnIndex("TIME_STAMP"));
                    Date updateTime = new Date(timeStamp);
                    Object value = null;
                    try {
                        int dataColIndex = cursor.getColumnIndex("CACHEDATA");
                        byte[] objectData = cursor.getBlob(dataColIndex);
                        // saveObject writes a null blob when given a null value, so such a row
                        // yields no entry.
                        if (objectData != null && objectData.length != 0) {
                            ByteArrayInputStream bais = new ByteArrayInputStream(objectData);
                            ObjectInputStream ois = new ObjectInputStream(bais);
                            value = ois.readObject();
                            ois.close();
                        }
                    } catch (Exception e) {
                        // Corrupt bytes or a class that can no longer be deserialized count as a
                        // cache miss, and nothing is logged.
                        value = null;
                    }

                    if (value != null) {
                        entry = new NamedValue(key, updateTime, (Serializable) value);
                    }

                }
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return entry;
    }

    /**
     * Upserts the value under the key. A null value still writes a row with null CACHEDATA and a
     * fresh timestamp, which loadObject then reports as absent. Returns true unless an exception
     * occurs, including NotSerializableException from writeObject.
     */
    public static boolean saveObject(Context context, String key, Serializable value) {
        try {
            Uri uri = CacheUris.getCachesUri(context);
            Cursor cursor = context.getContentResolver().query(uri, CacheContentProvider.ID_PROJECTION,
                    "KEY=?", new String[] {key}, null);

            String id = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    id = cursor.getString(0);
                }
                cursor.close();
            }

            ContentValues values = new ContentValues();
            byte[] data = null;
            if (value != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(value);
                oos.close();
                data = baos.toByteArray();
                baos.close();
            }

            values.put("CACHEDATA", data);
            values.put("TIME_STAMP", (new Date()).getTime());

            // An update changes only the data and the timestamp; KEY is written only on insert.
            if (id != null) {
                context.getContentResolver().update(uri, values, "_id=?", new String[] {id});
            } else {
                values.put("KEY", key);
                context.getContentResolver().insert(uri, values);
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
