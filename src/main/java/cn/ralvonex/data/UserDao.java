/*
 * Reads and writes saved login accounts in the user table through the ContentResolver, storing
 * each account as a UserCipher-encoded blob in USERDATA. findUser and listUsers turn rows into
 * Contact objects, with readUser decoding single rows for findUser. saveUser upserts by USERNAME
 * and stamps LASTLOGINTIME, which findUser's fallback uses to pick the most recent login.
 * deleteUser removes rows by name. Every public method catches Throwable and reports failure as
 * null or false instead of throwing.
 */
package cn.ralvonex.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import cn.ralvonex.model.Contact;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.session.UserCipher;
import cn.ralvonex.util.QueryColumns;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * 用户
 */
public final class UserDao {

    /**
     * Returns the contact whose USERNAME equals userName. When userName is null or no decodable
     * row matches, it falls back to the row with the newest LASTLOGINTIME, ties broken by the
     * newest TIME_STAMP. It returns null if that also yields nothing or anything throws.
     */
    public static Contact findUser(Context context, String userName) {
        Contact contact = null;
        try {
            Uri userUri = new UserTable().getUri(context);
            if (userName != null) {
                Cursor cursor = context.getContentResolver().query(userUri, null, "USERNAME=?", new String[]{userName}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        contact = readUser(cursor);
                    }
                    cursor.close();
                }
                // A match ends the lookup here; otherwise control drops to the most-recent-login
                // query below.
                if (contact != null) {
                    return contact;
                }
            }
            Cursor cursor = context.getContentResolver().query(userUri, null, "LASTLOGINTIME IS NOT NULL", null, "LASTLOGINTIME DESC,TIME_STAMP DESC");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    contact = readUser(cursor);
                }
                cursor.close();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            contact = null;
        }
        return contact;
    }

    /**
     * Builds a Contact from the cursor's current row. It returns null when USERDATA is null, when
     * decodeUser returns null, or when decoding throws. TIME_STAMP is always read as the update
     * date.
     */
    private static Contact readUser(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        byte[] data = cursor.getBlob(cursor.getColumnIndex("USERDATA"));
        if (null != data) {
            try {
                UserAccount account = UserCipher.decodeUser(data);
                if (null != account) {
                    Contact contact = new Contact();
                    contact.setName(account.getUserName());
                    contact.setId(id);
                    contact.setAccount(account);
                    int loginTimeIndex = cursor.getColumnIndex("LASTLOGINTIME");
                    // A null LASTLOGINTIME leaves the create date unset instead of building a Date
                    // from it.
                    if (!cursor.isNull(loginTimeIndex)) {
                        contact.setCreateDate(new Date(cursor.getLong(loginTimeIndex)));
                    }
                    contact.setUpdateDate(new Date(cursor.getLong(cursor.getColumnIndex("TIME_STAMP"))));
                    return contact;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns every row, sorted by USERNAME, as Contact objects in a raw List. It returns null if
     * the cursor is null, the table is empty, or anything throws. Column indexes are looked up
     * once before the loop.
     */
    public static List listUsers(Context context) {
        List contacts = null;
        try {
            Uri userUri = new UserTable().getUri(context);
            Cursor cursor = context.getContentResolver().query(userUri, null, null, null, "USERNAME");
            if (null != cursor) {
                try {
                if (cursor.moveToFirst()) {
                    int idIndex = cursor.getColumnIndex("_id");
                    int userNameIndex = cursor.getColumnIndex("USERNAME");
                    int userIndex = cursor.getColumnIndex("USERDATA");
                    int loginTimeIndex = cursor.getColumnIndex("LASTLOGINTIME");
                    int timeStampIndex = cursor.getColumnIndex("TIME_STAMP");
                    contacts = new ArrayList();
                    while (!cursor.isAfterLast()) {
                        int id = cursor.getInt(idIndex);
                        byte[] data = cursor.getBlob(userIndex);
                        UserAccount account = null;
                        // A null USERDATA blob keeps decoded true, so that row is listed with a
                        // null account. Only a row whose decodeUser call throws an Exception is
                        // skipped.
                        boolean decoded = true;
                        if (null != data) {
                            try {
                                account = UserCipher.decodeUser(data);
                            } catch (Exception e) {
                                e.printStackTrace();
                                decoded = false;
                            }
                        }
                        // 解码失败的记录跳过
                        if (decoded) {
                            String name = cursor.getString(userNameIndex);
                            // 如果用户名就是数字，则以绑定的用户名信息为准
                            if (TextUtils.isDigitsOnly(name) && null != account) {
                                name = account.getUserName();
                            }
                            Contact contact = new Contact();
                            contact.setName(name);
                            contact.setAccount(account);
                            contact.setId(id);
                            if (!cursor.isNull(loginTimeIndex)) {
                                contact.setCreateDate(new Date(cursor.getLong(loginTimeIndex)));
                            }
                            contact.setUpdateDate(new Date(cursor.getLong(timeStampIndex)));
                            contacts.add(contact);
                        }
                        cursor.moveToNext();
                    }
                }
                } finally {
                    // The finally block closes the cursor even when reading a row throws, before
                    // the outer catch turns the failure into null.
                    cursor.close();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            contacts = null;
        }
        return contacts;
    }

    /**
     * Inserts or updates the row for the contact's name and writes the row id back into contact.
     * It returns false for an empty name or an account that cannot be encoded. It returns true
     * once the write call has returned.
     */
    public static boolean saveUser(Context context, Contact contact) {
        boolean saved = false;
        try {
            String userName = contact.getName();
            if (!TextUtils.isEmpty(userName)) {
                byte[] data = null;
                try {
                    data = UserCipher.encodeUser(contact.getAccount());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (null == data) {
                    return false;
                }
                Uri userUri = new UserTable().getUri(context);

                // The existing row is looked up by name, fetching only the id column, to choose
                // between update and insert.
                Cursor cursor = context.getContentResolver().query(userUri, QueryColumns.ID_PROJECTION, "USERNAME=?", new String[]{contact.getName()}, null);
                String id = null;
                if (cursor.moveToFirst()) {
                    id = cursor.getString(0);
                }
                cursor.close();
                Date currentDate = new Date();
                ContentValues values = new ContentValues();
                // Both paths stamp LASTLOGINTIME with the current time and set ORDERNO to 1. This
                // makes the saved user the newest login for findUser's fallback.
                values.put("LASTLOGINTIME", currentDate.getTime());
                values.put("USERNAME", contact.getName());
                values.put("USERDATA", data);
                values.put("ORDERNO", 1);
                if (null != id) {
                    contact.setId(Integer.parseInt(id));
                    context.getContentResolver().update(userUri, values, BaseColumns._ID + "=?", new String[]{id});
                } else {
                    // TIME_STAMP is written only on insert, so an update keeps the row's original
                    // time stamp.
                    values.put("TIME_STAMP", currentDate.getTime());
                    Uri insertUri = context.getContentResolver().insert(userUri, values);
                    // The new id is read back by querying the URI that insert returned. If that
                    // cursor is null or empty, the contact's id is left unchanged.
                    cursor = context.getContentResolver().query(insertUri, QueryColumns.ID_PROJECTION, null, null, null);
                    if (null != cursor) {
                        if (cursor.moveToFirst()) {
                            contact.setId(cursor.getInt(0));
                        }
                        cursor.close();
                    }
                }
                saved = true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            saved = false;
        }
        return saved;
    }

    /**
     * Returns true unless the delete throws. The number of removed rows is not checked, so an
     * unknown name still yields true.
     */
    public static boolean deleteUser(Context context, String userName) {
        boolean deleted = true;
        try {
            Uri uri = new UserTable().getUri(context);
            context.getContentResolver().delete(uri, "USERNAME=?", new String[]{userName});
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            deleted = false;
        }
        return deleted;
    }
}
