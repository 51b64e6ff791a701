/*
 * Keeps a forum's list of sections in a content provider. A main table tags each row by
 * HISTORYTYPE: 0 for collected sections, 1 for visited ones and 2 for recommended ones, which
 * replaceRecentList writes for user 0. A collect table mirrors the collected sections and carries
 * a DELETED flag. loadHistory merges the three kinds, in that order, into one list, while the
 * save, delete, reorder and login-transfer methods write the rows it later reads. User id 0 stands
 * for the guest, and most writers build one ContentProviderOperation batch applied under the
 * authority string from resources.
 */
package cn.ralvonex.bbs.data;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.ralvonex.ResourceIds;
import cn.ralvonex.model.Category2;
import cn.ralvonex.model.CategoryDraft;
import cn.ralvonex.data.ModuleHistoryTable;
import cn.ralvonex.data.VisitRecorder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用来管理程序模块最近访问的记录类
 */
public final class ForumHistoryManager {

    /**
     * 读取版块列表：收藏、最近访问，以及最多补足到4个的推荐版块
     *
     * @param context
     * @param userId
     * @return
     */
    public static List loadHistory(Context context, int userId) {
            // Stays null when the query returns no cursor or no rows, and is reset to null on any
            // failure, so callers get null rather than an empty list in those cases.
            List<Category2> temp = null;
            try {
                    ModuleMainTable table = new ModuleMainTable();
                    final Uri uri = table.getUri(context);
                    Cursor cursor = null;
                    // User 0 is the guest; a signed-in user sees both their own rows and the
                    // guest's. The sort makes every HISTORYTYPE 0 row come before type 1, then
                    // type 2, and within one type puts lower ORDERNO first and newer TIME_STAMP
                    // before older, which the merge loop below depends on.
                    if (userId == 0) {
                            cursor = context.getContentResolver().query(uri, null, "USERID=0", null,
                                            "HISTORYTYPE ASC,ORDERNO ASC,TIME_STAMP DESC");
                    } else {
                            cursor = context.getContentResolver().query(uri, null, "USERID=? OR USERID=0", new String[] {
                                    String.valueOf(userId) }, "HISTORYTYPE ASC,ORDERNO ASC,TIME_STAMP DESC");
                    }
                    if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                    // Column indexes are looked up once for the whole cursor; the
                                    // projection is null, so all columns are returned.
                                    int nameIdx = cursor.getColumnIndex("NAME");
                                    int categoryIdIdx = cursor.getColumnIndex("CATEGORYID");
                                    int typeIdx = cursor.getColumnIndex("TYPE");
                                    int historyTypeIdx = cursor.getColumnIndex("HISTORYTYPE");
                                    temp = new ArrayList<Category2>();
                                    // Becomes true once the list reaches four entries while taking
                                    // type 1 rows; after that, later type 1 rows are skipped, but
                                    // the loop keeps going so type 2 rows are still reached.
                                    boolean hasRecents = false;
                                    do {
                                            Category2 module = new Category2();
                                            module.setName(cursor.getString(nameIdx));
                                            module.setId(cursor.getString(categoryIdIdx));
                                            // TYPE 1 maps to techforum and 2 to tianyacity; any
                                            // other value, including the 0 that replaceRecentList
                                            // writes, maps to publicforum.
                                            int forumtype = cursor.getInt(typeIdx);
                                            if (forumtype == 1)
                                                    module.setType("techforum");
                                            else if (forumtype == 2)
                                                    module.setType("tianyacity");
                                            else
                                                    module.setType("publicforum");
                                            int historyType = cursor.getInt(historyTypeIdx);
                                            // The history type is kept as the item's weight, so
                                            // callers can tell collected, visited and recommended
                                            // entries apart.
                                            module.setWeight(historyType);
                                            // Every type 0 row is taken. contains() uses
                                            // Category2's equality, so a section present for both
                                            // the user and the guest is listed once.
                                            if (historyType == 0) {
                                                    if (!temp.contains(module)) {
                                                            temp.add(module);
                                                    }
                                            } else if (historyType == 1) {
                                                    // A type 1 row is still added when the list already
                                                    // holds four or more collected entries: with five
                                                    // collected rows, the first visited row makes six
                                                    // and only then sets hasRecents.
                                                    if (!temp.contains(module) && !hasRecents) {
                                                            temp.add(module);
                                                            if (temp.size() >= 4) {
                                                                    hasRecents = true;
                                                            }
                                                    }
                                            } else if (historyType == 2) {
                                                    // Type 2 rows only top the list up to four. Example:
                                                    // two collected entries and one visited entry give
                                                    // size 3; one recommended row makes 4 and the loop
                                                    // breaks. If size is already 4 or more, no type 2
                                                    // row is added.
                                                    if (temp.size() >= 4) {
                                                            break;
                                                    }
                                                    if (!temp.contains(module)) {
                                                            temp.add(module);
                                                    }

                                                    // Breaking here ends the read as soon as four is
                                                    // reached, because the sort order means every later
                                                    // row has type 2 or higher.
                                                    if (temp.size() >= 4) {
                                                            break;
                                                    }

                                            }
                                    } while (cursor.moveToNext());
                            }
                            // The cursor is closed after the loop, also when the loop was left
                            // through break.
                            cursor.close();
                    }
                    if (temp != null) {
                            for (Category2 m : temp) {
                                    String s = "ForumModule#" + m.toString();
                            }
                    }

            } catch (Throwable ex) {
                    // Any Throwable from the query or the merge loop is printed, and the partly
                    // built list is discarded in favour of null.
                    ex.printStackTrace();
                    temp = null;
            }

            // The list is returned as a raw List whose elements are Category2 objects in
            // collected, visited, recommended order.
            return temp;
    }

    /**
     * 是否最近访问的记录
     *
     * @param context
     * @return
     */
    public static boolean hasHistory(Context context) {
            boolean result = false;
            Cursor cursor = null;
            try {
                    ModuleMainTable table = new ModuleMainTable();
                    final Uri uri = table.getUri(context);
                    // The query has no selection, so it matches any row of any user or history
                    // type, including the guest's recommended rows.
                    cursor = context.getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null) {
                            // moveToFirst is false only for an empty cursor. Besides a null cursor
                            // or a thrown error, that is the only way to get false.
                            result = cursor.moveToFirst();
                            cursor.close();
                    }
            } catch (Throwable ex) {
                    ex.printStackTrace();
                    result = false;
            }
            return result;
    }

    /**
     * 保存最近访问的版块
     *
     * @param context
     * @param item
     * @param userId
     * @return
     */
    public static boolean saveHistory(Context context, Category2 item, int userId) {
            // The visit is recorded through VisitRecorder before the main table is touched. This
            // call is outside the try block, so an exception from it reaches the caller instead of
            // turning into false.
            VisitRecorder.recordVisit(context, item, userId);

            boolean result = false;
            String id = null;
            Cursor cursor = null;

            // The table object and its URI are also built outside the try block.
            ModuleMainTable table = new ModuleMainTable();
            final Uri uri = table.getUri(context);
            try {
                    // Only a visited-type row (HISTORYTYPE 1) of this exact user is looked for.
                    // Guest rows do not match, so a signed-in user gets a row of their own.
                    cursor = context.getContentResolver().query(uri, new String[] { "_id" },
                                    "CATEGORYID=? AND HISTORYTYPE=1 AND USERID=?",
                                    new String[] { item.getId(), String.valueOf(userId) }, null);
                    if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                    id = cursor.getString(0);
                            }
                            cursor.close();
                    }
                    // Both branches refresh TIME_STAMP, which moves the section ahead of older
                    // visited entries, since loadHistory orders them newest first.
                    ContentValues values = new ContentValues();
                    values.put("TIME_STAMP", (new Date()).getTime());
                    values.put("NAME", item.getName());
                    // An existing row is updated in place, so repeated visits to one section do
                    // not add rows through this method.
                    if (id != null) {
                            context.getContentResolver().update(uri, values, "_id=?",
                                            new String[] { id });
                    } else {
                            // CATEGORYID, HISTORYTYPE 1 and USERID are exactly the columns the
                            // lookup above matches, so the next visit finds this row.
                            values.put("CATEGORYID", item.getId());
                            values.put("HISTORYTYPE", 1);
                            values.put("USERID", userId);
                            context.getContentResolver().insert(uri, values);
                    }
                    // true means only that the query and the write threw nothing; neither the
                    // returned URI nor the updated row count is checked.
                    result = true;
            } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
            }
            return result;
    }

    /**
     * 取消收藏版块
     *
     * @param context
     * @param forumId
     * @param userId
     * @return
     */
    public static boolean deleteHistory(Context context, String forumId, int userId) {
            boolean result = false;
            try {
                    // Every removal goes into one batch, applied under the provider authority read
                    // from resources.
                    final String AUTHORITY = context.getString(ResourceIds.authority);
                    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

                    ModuleCollectTable collecttable = new ModuleCollectTable();
                    final Uri uri = collecttable.getUri(context);

                    // Guest rows in the collect table are deleted outright for every caller,
                    // signed-in or not.
                    operations.add(ContentProviderOperation.newDelete(uri)
                                    .withSelection("CATEGORYID=? AND USERID=0",
                                                    new String[] { forumId }).build());
                    // A userId above 0 counts as signed in; 0 and any negative value take only the
                    // guest path.
                    if (userId > 0) {
                            // 登录用户只做删除标记
                            ContentValues values = new ContentValues();
                            // The flag leaves the row in place until saveCollections deletes every
                            // row with DELETED=1.
                            values.put("DELETED", 1);
                            operations.add(ContentProviderOperation.newUpdate(uri)
                                            .withValues(values)
                                            .withSelection("CATEGORYID=? AND USERID=?",
                                                            new String[] { forumId, String.valueOf(userId) }).build());
                    }

                    ModuleMainTable table = new ModuleMainTable();
                    final Uri mainUri = table.getUri(context);
                    // Only collected-type rows (HISTORYTYPE 0) leave the main table, so visited or
                    // recommended rows for the same section stay and loadHistory can still list
                    // it. A signed-in user loses both their own row and the guest's row; a guest
                    // loses only the guest's row.
                    if (userId > 0) {
                            operations.add(ContentProviderOperation.newDelete(mainUri)
                                            .withSelection("HISTORYTYPE=0 AND CATEGORYID=? AND (USERID=? OR USERID=0)",
                                                            new String[] { forumId, String.valueOf(userId) }).build());
                    } else {
                            operations.add(ContentProviderOperation.newDelete(mainUri)
                                            .withSelection("HISTORYTYPE=0 AND CATEGORYID=? AND USERID=0",
                                                            new String[] { forumId }).build());
                    }
                    // The result array is ignored: success means applyBatch threw nothing, even
                    // when no row matched.
                    context.getContentResolver().applyBatch(AUTHORITY, operations);

                    result = true;

            } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
            }
            return result;
    }

    /**
     * 用新的推荐版块列表替换主表中的全部记录
     *
     * @param context
     * @param list
     * @return
     */
    public static boolean replaceRecentList(Context context, List list) {
            boolean result = false;
            try {
                    final String AUTHORITY = context.getString(ResourceIds.authority);

                    ModuleMainTable table = new ModuleMainTable();
                    final Uri uri = table.getUri(context);
                    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                    // This first operation has no selection, so it empties the whole main table
                    // before the new rows are added. That covers every user and every history
                    // type, collected and visited rows included.
                    operations.add(ContentProviderOperation.newDelete(uri).build());
                    // One Date is shared, so every inserted row carries the same TIME_STAMP.
                    Date now = new Date();
                    for (Object category : list) {
                            // Each element must be a Category2. Any other type throws
                            // ClassCastException while the batch is still being built, so nothing
                            // is applied and the method returns false.
                            Category2 item = (Category2) category;
                            ContentValues values = new ContentValues();
                            values.put("CATEGORYID", item.getId());
                            values.put("NAME", item.getName());
                            // New rows are written as guest-owned (USERID 0) recommendations
                            // (HISTORYTYPE 2) with TYPE 0, which loadHistory turns into
                            // publicforum. A signed-in user also sees them, through the USERID=0
                            // clause in loadHistory.
                            values.put("TYPE", 0);
                            values.put("USERID", 0);
                            values.put("HISTORYTYPE", 2);

                            // Only CategoryDraft items carry a content length limit; plain
                            // Category2 items store 0 in that column.
                            if (category instanceof CategoryDraft) {
                                    CategoryDraft categoryDraft = (CategoryDraft) category;
                                    values.put("CONTENTLIMITLEN", categoryDraft.getLimitLen());
                            } else {
                                    values.put("CONTENTLIMITLEN", 0);
                            }

                            values.put("TIME_STAMP", now.getTime());
                            operations.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
                    }
                    // An empty list still applies the delete, which leaves the main table empty.
                    context.getContentResolver().applyBatch(AUTHORITY, operations);
                    result = true;
            } catch (Throwable ex) {
                    ex.printStackTrace();
                    result = false;
            }
            return result;
    }

    /**
     * 保存收藏列表，并为主表中尚无记录的版块补充记录
     *
     * @param context
     * @param list
     * @param userId
     * @return
     */
    public static boolean saveCollections(Context context, List list, int userId) {
            boolean result = false;
            try {
                    ModuleCollectTable collecttable = new ModuleCollectTable();
                    final Uri uri = collecttable.getUri(context);

                    ModuleMainTable table = new ModuleMainTable();
                    final Uri mainUri = table.getUri(context);
                    // Reads the user's existing collected-type main rows first, so the loop below
                    // inserts main rows only for sections that lack one.
                    Cursor cursor = context.getContentResolver().query(mainUri, new String[] { "CATEGORYID" },
                                    "HISTORYTYPE=0 AND USERID=?",
                                    new String[] { String.valueOf(userId) }, null);
                    // For a user with no collected rows this list stays empty, and every item then
                    // gets a main row.
                    List<String> searchedList = new ArrayList<String>();
                    if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                    do {
                                            String categoryid = cursor.getString(0);
                                            searchedList.add(categoryid);
                                    } while (cursor.moveToNext());
                            }
                            cursor.close();
                    }

                    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                    // The selection has no USERID, so flagged collect rows of all users are
                    // purged, including those flagged by deleteHistory.
                    operations.add(ContentProviderOperation.newDelete(uri)
                                    .withSelection("DELETED=1", null).build());
                    for (Object object : list) {
                            Category2 item = (Category2) object;
                            // Collect rows are always inserted, never updated; the batch does not
                            // look up existing collect rows for the same section.
                            ContentValues values = new ContentValues();
                            values.put("DELETED", 0);
                            values.put("NAME", item.getName());
                            values.put("CATEGORYID", item.getId());
                            values.put("TIME_STAMP", (new Date()).getTime());
                            values.put("USERID", userId);
                            operations.add(ContentProviderOperation.newInsert(uri).withValues(values)
                                            .build());

                            // searchedList holds only the ids found before the batch. An id
                            // already in the main table for this user keeps its row, ORDERNO
                            // included, and only new sections get a HISTORYTYPE 0 row.
                            if (!searchedList.contains(item.getId())) {
                                    ContentValues values1 = new ContentValues();
                                    values1.put("TIME_STAMP", (new Date()).getTime());
                                    values1.put("NAME", item.getName());
                                    values1.put("CATEGORYID", item.getId());
                                    values1.put("HISTORYTYPE", 0);
                                    values1.put("USERID", userId);
                                    operations.add(ContentProviderOperation.newInsert(mainUri).withValues(values1)
                                                    .build());
                            }
                    }
                    // Both tables are written in one batch. If building it fails on a
                    // non-Category2 element, nothing is applied.
                    context.getContentResolver().applyBatch(context.getString(ResourceIds.authority), operations);
                    result = true;

            } catch (Exception ex) {
                    ex.printStackTrace();
                    result = false;
            }
            return result;
    }

    /**
     * 更新推荐版块的最后更新时间
     *
     * @param context
     * @return
     */
    public static boolean updateHistoryTimestamp(Context context) {
            boolean result = false;
            try {
                    ModuleMainTable table = new ModuleMainTable();
                    final Uri uri = table.getUri(context);
                    ContentValues values = new ContentValues();
                    values.put("LASTUPDATETIME", (new Date()).getTime());
                    // Stamps every recommended row, of any user, with the current time in
                    // milliseconds. When there are no such rows the update matches nothing and
                    // true is still returned.
                    context.getContentResolver().update(uri, values, "HISTORYTYPE=2", null);
                    result = true;
            } catch (Throwable ex) {
                    ex.printStackTrace();
                    result = false;
            }
            return result;
    }

    /**
     * 通过用户登录，将临时数据转入用户，避免临时数据丢失
     *
     * @param context
     * @param id
     * @return
     */
    public static boolean moveGuestDataToUser(Context context, int id) {
            boolean result = false;
            try {
                    ModuleMainTable table = new ModuleMainTable();
                    final Uri uri = table.getUri(context);
                    ContentValues values = new ContentValues();
                    values.put("USERID", id);// 将guest的数据改为当前用户所拥有的数据
                    // The same argument array binds the user id in both subqueries below.
                    String[] selectionArgs = new String[] { String.valueOf(id) };

                    final String AUTHORITY = context.getString(ResourceIds.authority);
                    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                    // This update must stay first in the batch, because results[0] read after
                    // applyBatch is its count. Recommended rows (HISTORYTYPE 2) stay with the
                    // guest, and loadHistory's USERID=0 clause keeps showing them to the user.
                    operations.add(ContentProviderOperation.newUpdate(uri).withValues(values)
                                    .withSelection("HISTORYTYPE!=2 AND USERID=0", null)
                                    .build());

                    ModuleCollectTable collecttable = new ModuleCollectTable();
                    final Uri collectUri = collecttable.getUri(context);
                    // The delete must run before the update. Guest rows for categories the user
                    // already holds are dropped first, so reassigning the rest cannot give the
                    // user two rows for one category. The subquery names TB_MODULECOLLECT
                    // directly, so it must be the table behind collectUri.
                    operations
                                    .add(ContentProviderOperation
                                                    .newDelete(collectUri)
                                                    .withSelection(
                                                                    "USERID=0 AND CATEGORYID IN (SELECT CATEGORYID FROM TB_MODULECOLLECT WHERE USERID=?)",
                                                                    selectionArgs)
                                                    .build());
                    // The remaining guest collect rows, now free of sections the user already has,
                    // become the user's, and each keeps its DELETED value.
                    operations.add(ContentProviderOperation
                                    .newUpdate(collectUri)
                                    .withValues(values)
                                    .withSelection("USERID=0", null).build());

                    ModuleHistoryTable historytable = new ModuleHistoryTable();
                    final Uri historyUri = historytable.getUri(context);
                    // The visit history table uses the same delete-then-update order, and
                    // TB_MODULEHISTORY must be the table behind historyUri.
                    operations
                                    .add(ContentProviderOperation
                                                    .newDelete(historyUri)
                                                    .withSelection(
                                                                    "USERID=0 AND CATEGORYID IN (SELECT CATEGORYID FROM TB_MODULEHISTORY WHERE USERID=?)",
                                                                    selectionArgs)
                                                    .build());
                    // Same reassignment for the visit history table, run after its duplicate guest
                    // rows were dropped.
                    operations.add(ContentProviderOperation
                                    .newUpdate(historyUri)
                                    .withValues(values)
                                    .withSelection("USERID=0", null).build());

                    // All six operations go through one applyBatch call under the resource
                    // authority.
                    ContentProviderResult[] results = context.getContentResolver().applyBatch(AUTHORITY,
                                    operations);

                    // 没有转入任何记录时，刷新推荐版块的更新时间
                    if (results.length > 0 && results[0].count == 0) {
                            // count is the number of main-table rows the first update moved.
                            // Example: a guest with no collected or visited rows gives 0, and the
                            // recommended rows then get a fresh LASTUPDATETIME, as
                            // updateHistoryTimestamp would set.
                            ContentValues values1 = new ContentValues();
                            values1.put("LASTUPDATETIME", (new Date()).getTime());
                            context.getContentResolver().update(uri, values1, "HISTORYTYPE=2", null);
                    }

                    result = true;
            } catch (Throwable ex) {
                    ex.printStackTrace();
                    result = false;
            }
            return result;
    }

    /**
     * 收藏版块，并更新或新增主表中的对应记录
     *
     * @param context
     * @param item
     * @param userId
     * @return
     */
    public static boolean saveCollectedItem(Context context, Category2 item, int userId) {
            boolean result = false;
        try {
            ModuleCollectTable collecttable = new ModuleCollectTable();
            final Uri uri = collecttable.getUri(context);
            String id = null;

            // Finds any collect row for this section and user, flagged or not, so a previously
            // removed collection is revived rather than added a second time.
            Cursor cursor = context.getContentResolver().query(uri, new String[] { "_id" },
                            "CATEGORYID=? AND USERID=?",
                            new String[] { item.getId(), String.valueOf(userId) }, null);
            if (cursor != null) {
                    if (cursor.moveToFirst()) {
                            id = cursor.getString(0);
                    }
                    cursor.close();
            }

            ModuleMainTable table = new ModuleMainTable();
            String id1 = null;
            final Uri mainUri = table.getUri(context);
            // Separately finds the user's collected-type main row. The two lookups decide update
            // or insert for each table on their own.
            Cursor cursor1 = context.getContentResolver().query(mainUri, new String[] { "_id" },
                            "CATEGORYID=? AND HISTORYTYPE=0 AND USERID=?",
                            new String[] { item.getId(), String.valueOf(userId) }, null);
            if (cursor1 != null) {
                    if (cursor1.moveToFirst()) {
                            id1 = cursor1.getString(0);
                    }
                    cursor1.close();
            }

            final String AUTHORITY = context.getString(ResourceIds.authority);
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

            ContentValues values = new ContentValues();
            values.put("DELETED", 0);
            values.put("NAME", item.getName());
            // An existing collect row gets DELETED reset to 0 and its name refreshed; its
            // TIME_STAMP is kept.
            if (id != null) {
                    context.getContentResolver().update(uri, values, "_id=?",
                                    new String[] { id });
                    operations.add(ContentProviderOperation.newUpdate(uri).withValues(values)
                                    .withSelection("_id=?", new String[] { id }).build());
            } else {
                    // A new collect row needs the key columns and a timestamp in addition to the
                    // shared values.
                    values.put("CATEGORYID", item.getId());
                    values.put("TIME_STAMP", (new Date()).getTime());
                    values.put("USERID", userId);
                    operations.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
            }

            // The main row's TIME_STAMP is refreshed either way, so a recollected section sorts
            // newest among collected rows with equal ORDERNO.
            ContentValues values1 = new ContentValues();
            values1.put("TIME_STAMP", (new Date()).getTime());
            values1.put("NAME", item.getName());
            if (id1 != null) {
                    operations.add(ContentProviderOperation.newUpdate(mainUri).withValues(values1)
                                    .withSelection("_id=?", new String[] { id1 }).build());
            } else {
                    // A new main row gets HISTORYTYPE 0, so loadHistory lists it among the
                    // collected entries.
                    values1.put("CATEGORYID", item.getId());
                    values1.put("HISTORYTYPE", 0);
                    values1.put("USERID", userId);
                    operations.add(ContentProviderOperation.newInsert(mainUri).withValues(values1).build());
            }

            // Both tables' changes are applied together in one batch.
            context.getContentResolver().applyBatch(AUTHORITY, operations);

            result = true;
    } catch (Exception e) {
            e.printStackTrace();
            result = false;
    }
    return result;
    }

    /**
     * updateCollectionOrder：更新收藏列表的顺序
     *
     * @param context
     * @param list
     * @param userId
     * @return
     */
    public static boolean updateCollectionOrder(Context context, List list, int userId) {
            boolean result = false;

            try {
                    ModuleMainTable table = new ModuleMainTable();
                    final Uri uri = table.getUri(context);

                    final String AUTHORITY = context.getString(ResourceIds.authority);

                    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                    // ORDERNO starts at 1 and follows list order: for [A, B, C], A gets 1, B gets
                    // 2 and C gets 3. loadHistory sorts collected rows by ORDERNO ascending, so
                    // this list order becomes the displayed order.
                    int index = 1;
                    for (Object object : list) {
                            Category2 item = (Category2) object;
                            ContentValues values = new ContentValues();
                            values.put("ORDERNO", index);
                            // Only the user's own collected-type main row is matched. Guest rows
                            // and sections without a main row are left unchanged, and sections
                            // missing from the list keep their old ORDERNO.
                            operations
                                            .add(ContentProviderOperation
                                                            .newUpdate(uri)
                                                            .withValues(values)
                                                            .withSelection(
                                                                            "HISTORYTYPE=0 AND USERID=? AND CATEGORYID=?",
                                                                            new String[] { String.valueOf(userId),
                                                                                            String.valueOf(item.getId()) }).build());
                            index++;
                    }

                    // An empty list applies an empty batch and still returns true.
                    context.getContentResolver().applyBatch(AUTHORITY, operations);
                    result = true;

            } catch (Exception ex) {
                    ex.printStackTrace();
                    result = false;
            }
            return result;
    }

    /**
     * 收藏版块；主表中没有对应记录时才新增
     *
     * @param context
     * @param item
     * @param userId
     * @return
     */
    public static boolean saveCollectedItemOnce(Context context, Category2 item, int userId) {
            boolean result = false;
            try {
                    ModuleCollectTable collecttable = new ModuleCollectTable();
                    final Uri uri = collecttable.getUri(context);
                    String id = null;

                    // Collect-table handling matches saveCollectedItem: an existing row is
                    // revived, otherwise a new one is inserted.
                    Cursor cursor = context.getContentResolver().query(uri,
                                    new String[] { "_id" },
                                    "CATEGORYID=? AND USERID=?",
                                    new String[] { item.getId(), String.valueOf(userId) }, null);
                    if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                    id = cursor.getString(0);
                            }
                            cursor.close();
                    }

                    ModuleMainTable table = new ModuleMainTable();
                    String id1 = null;
                    final Uri mainUri = table.getUri(context);
                    Cursor cursor1 = context.getContentResolver()
                                    .query(mainUri,
                                                    new String[] { "_id" },
                                                    "CATEGORYID=? AND HISTORYTYPE=0 AND USERID=?",
                                                    new String[] { item.getId(), String.valueOf(userId) },
                                                    null);
                    if (cursor1 != null) {
                            if (cursor1.moveToFirst()) {
                                    id1 = cursor1.getString(0);
                            }
                            cursor1.close();
                    }

                    final String AUTHORITY = context.getString(ResourceIds.authority);
                    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

                    ContentValues values = new ContentValues();
                    values.put("DELETED", 0);
                    values.put("NAME", item.getName());
                    if (id != null) {
                            context.getContentResolver().update(uri, values, "_id=?",
                                            new String[] { id });
                            operations.add(ContentProviderOperation.newUpdate(uri).withValues(values)
                                            .withSelection("_id=?", new String[] { id }).build());
                    } else {
                            values.put("CATEGORYID", item.getId());
                            values.put("TIME_STAMP", (new Date()).getTime());
                            values.put("USERID", userId);
                            operations.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
                    }

                    // Unlike saveCollectedItem, an existing main row is left as it is, so its
                    // TIME_STAMP and ORDERNO do not change. Only a missing HISTORYTYPE 0 row is
                    // inserted.
                    if (id1 == null) {
                            ContentValues values1 = new ContentValues();
                            values1.put("TIME_STAMP", (new Date()).getTime());
                            values1.put("NAME", item.getName());
                            values1.put("CATEGORYID", item.getId());
                            values1.put("HISTORYTYPE", 0);
                            values1.put("USERID", userId);
                            operations.add(ContentProviderOperation.newInsert(mainUri).withValues(values1).build());
                    }

                    // When both rows already exist, the batch holds just the collect-row update.
                    context.getContentResolver().applyBatch(AUTHORITY, operations);
                    result = true;
            } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
            }

            return result;
    }

}
