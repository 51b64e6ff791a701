/*
 * Reads and writes category rows through the content resolver at the URI that ModuleTable builds,
 * turning the type string into an integer code on write and back into a name on read. loadCategory
 * and saveCategory work on one row keyed by CATEGORYID, storing the sub-item list as a single
 * slash-joined string that loadCategory splits again. saveCategories fills an empty table in one
 * batch and flags the first row of each run of equal aliases, hasCategories tells whether any row
 * exists, and searchCategories matches names by substring. Every public method catches all
 * throwables, prints them and falls back to false or to the result built so far.
 */
package cn.ralvonex.data;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.ralvonex.ResourceIds;
import cn.ralvonex.model.Category2;
import cn.ralvonex.model.CategoryDraft;
import cn.ralvonex.model.PagedList;
import cn.ralvonex.model.SubCategory;
import cn.ralvonex.util.QueryColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 栏目缓存
 * 
 */
public final class CategoryStore {
    
    /**
     * 将栏目的类型转为代码
     * 
     * @param type
     */
    private static int typeCodeOf(String type) {
        
        // Maps "techforum" to 1, "tianyacity" to 2 and any other string to 0, while typeNameOf
        // maps 0 back to "publicforum", so an unknown type such as "x" is read back as
        // "publicforum". A null type would throw here, so callers check the type before calling.
        if (type.equals("techforum"))
            return 1;
        else if (type.equals("tianyacity"))
            return 2;
        else
            return 0;
    }
    
    /**
     * 根据Id读取栏目信息
     * 
     * @param context
     * @param id
     */
    public static CategoryDraft loadCategory(Context context, String id) {
        // 容错
        CategoryDraft entity = null;
        Cursor c = null;
        try {
            Uri uri = new ModuleTable().getUri(context);
            String selection = "CATEGORYID=?";
            String[] selectionArgs = new String[] {id};
            // A null projection returns all columns, and only the first matching row is read.
            c = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    entity = new CategoryDraft();
                    entity.setName(c.getString(c.getColumnIndex("NAME")));
                    entity.setId(id);
                    entity.setLimitLen(c.getInt(c.getColumnIndex("CONTENTLIMITLEN")));
                    int columnIndex = c.getColumnIndex("TYPE");
                    // A null TYPE column leaves the entity's type unset, so a category saved
                    // without a type reads back with no type rather than "publicforum".
                    if (!c.isNull(columnIndex))
                        entity.setType(typeNameOf(c.getInt(columnIndex)));
                    columnIndex = c.getColumnIndex("SUBITEMS");
                    if (!c.isNull(columnIndex)) {
                        String subItemList = c.getString(columnIndex);
                        // An empty string gives an empty list rather than a one-element list
                        // holding "", which mirrors saveCategory writing "" for an empty sub-list;
                        // for example "a/b" becomes [a, b]. A NULL column leaves the sub-list
                        // unset, matching a null sub-list on save.
                        String[] subItems = subItemList.length() == 0 ? new String[0] : subItemList.split("/");
                        if (subItems != null) {
                            // Arrays.asList gives a fixed-size list, so callers cannot add items
                            // to it or remove items from it.
                            entity.setSubList(Arrays.asList(subItems));
                        }
                    }
                }
                c.close();
            }
            
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return entity;
    }
    
    /**
     * 根据代码得到栏目的类型
     * 
     * @param typeCode
     */
    private static String typeNameOf(int typeCode) {
        
        if (typeCode == 1)
            return "techforum";
        else if (typeCode == 2)
            return "tianyacity";
        else
            return "publicforum";
    }
    
    /**
     * 是否存在栏目数据
     * 
     * @param context
     */
    public static boolean hasCategories(Context context) {
        // 容错
        try {
            Uri uri = new ModuleTable().getUri(context);
            // Queries the whole table only to test whether a first row exists.
            Cursor c = context.getContentResolver().query(uri, null, null, null, null);
            // A null cursor counts as no data.
            if (c == null)
                return false;
            if (c.moveToFirst()) {
                c.close();
                return true;
            }
            c.close();
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * 保存栏目信息
     * 
     * @param context
     * @param category
     */
    public static boolean saveCategory(Context context, CategoryDraft category) {
        Cursor c;
        // 容错
        try {
            Uri uri = new ModuleTable().getUri(context);
            // Fetches only the row's _id by CATEGORYID, to choose between update and insert.
            c = context.getContentResolver().query(uri, QueryColumns.ID_PROJECTION, "CATEGORYID=?", new String[] {category.getId()},
                    null);
            String entityId = null;
            if (c.moveToFirst()) {
                entityId = c.getString(0);
            }
            c.close();
            StringBuilder subItems = null;
            if (category.getSubList() != null) {
                subItems = new StringBuilder();
                // Items are joined with "/" and not escaped, so an item must not contain "/" if
                // loadCategory is to split it back unchanged; for example [a, b] becomes "a/b".
                for (String item : (List<String>) category.getSubList()) {
                    if (subItems.length() > 0) {
                        subItems.append("/");
                    }
                    subItems.append(item);
                }
            }
            ContentValues values = new ContentValues();
            values.put("NAME", category.getName());
            // A null sub-list is stored as SQL NULL and an empty list as "", and loadCategory
            // tells the two apart.
            if (subItems == null) {
                values.putNull("SUBITEMS");
            } else {
                values.put("SUBITEMS", subItems.toString());
            }
            values.put("CONTENTLIMITLEN", category.getLimitLen());
            // With a null type, TYPE keeps its value on update and stays NULL on insert.
            if (category.getType() != null)
                values.put("TYPE", CategoryStore.typeCodeOf(category.getType()));
            // An update leaves CATEGORYID and TIME_STAMP as they were; only an insert writes them.
            if (entityId != null) {
                context.getContentResolver().update(uri, values, "_id=?", new String[] {entityId });
            } else {
                values.put("CATEGORYID", category.getId());
                // Milliseconds since the epoch; going through java.sql.Timestamp yields the same
                // value as new Date().getTime().
                values.put("TIME_STAMP", new java.sql.Timestamp(new Date().getTime()).getTime());
                context.getContentResolver().insert(uri, values);
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * 保存栏目列表
     * 
     * @param context
     * @param categories
     */
    public static boolean saveCategories(Context context, List categories) {
        Cursor c;
        // 容错
        try {
            // Null or empty input returns false without touching the provider.
            if (categories == null || categories.size() == 0)
                return false;
            Uri uri = new ModuleTable().getUri(context);
            c = context.getContentResolver().query(uri, null, null, null, null);
            if (c == null)
                return false;
            // Writes nothing if the table already holds any row, so this method only seeds an
            // empty table.
            if (c.moveToFirst()) {
                c.close();
                return false;
            }
            c.close();
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            uri = new ModuleTable().getUri(context);
            String lastGroupName = null;
            ContentValues values = null;
            for (Iterator iter = categories.iterator(); iter.hasNext();) {
                // Elements must be SubCategory instances. Any other type throws
                // ClassCastException, which is caught and returns false before any row is written,
                // because the batch runs only after the loop.
                SubCategory entity = (SubCategory) iter.next();
                values = new ContentValues();
                values.put("NAME", entity.getName());
                values.put("CATEGORYID", entity.getId());
                if (TextUtils.isEmpty(entity.getType())) {
                    values.putNull("TYPE");
                } else {
                    values.put("TYPE", CategoryStore.typeCodeOf(entity.getType()));
                }
                values.put("MODULEGROUPNAME", entity.getAlias());
                // MODULEFLAG is 1 only on the first row of each consecutive run of equal aliases,
                // so the input must be ordered by alias for each group to get exactly one flagged
                // row. For example, aliases A, A, B, A give flags 1, 0, 1, 1. A null alias throws
                // here.
                if (entity.getAlias().equals(lastGroupName)) {
                    values.put("MODULEFLAG", 0);
                } else {
                    values.put("MODULEFLAG", 1);
                    lastGroupName = entity.getAlias();
                }
                // The inserts are collected and then applied in a single applyBatch call against
                // the authority string resource.
                operations.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
            }
            // 执行批量插入
            context.getContentResolver().applyBatch(context.getString(ResourceIds.authority), operations);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * 搜索栏目
     * 
     * @param context
     * @param name
     */
    public static PagedList searchCategories(Context context, String name) {
        // 容错
        PagedList pagedList = null;
        Cursor c = null;
        try {
            Uri uri = new ModuleTable().getUri(context);
            String selection = "NAME LIKE ?";
            // Wraps the name in % for a substring match. Any % or _ inside the name still acts as
            // a wildcard, and a null name becomes the text "%null%".
            String[] selectionArgs = new String[] {"%" + name + "%"};
            c = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (c != null) {
                List<Category2> list = new ArrayList<Category2>();
                if (c.moveToFirst()) {
                    Category2 entity;                
                    // Column indexes are looked up once, before the row loop.
                    int nameCol = c.getColumnIndex("NAME");
                    int idCol = c.getColumnIndex("CATEGORYID");
                    int typeCol = c.getColumnIndex("TYPE");
                    do {
                        entity = new Category2();
                        entity.setName(c.getString(nameCol));
                        entity.setId(c.getString(idCol));
                        if (!c.isNull(typeCol))
                            entity.setType(typeNameOf(c.getInt(typeCol)));
                        list.add(entity);
                    } while (c.moveToNext());
                }
                c.close();
                // No matches give an empty PagedList. Null is returned only when the cursor is
                // null or an exception is thrown.
                pagedList = new PagedList(list);
            }
            
        } catch (Throwable e) {
            e.printStackTrace();
          
        }
        return pagedList;
    }
}
