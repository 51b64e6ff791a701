/*
 * Reconciles one user's favorites between the server list from MarkCollectApi.loadMarks and the
 * local rows read through the offline content provider. syncCollects sorts each local row by its
 * UPDATED and DELETED flags against the server list, then sends new local favorites to the server
 * with addMark and removes locally deleted ones with deleteCollect. Only after those calls does it
 * apply one local batch of deletes, flag resets, inserts and updates. Local rows and server
 * entries are paired by category id and note id, and buildKey gives the server key for a pair.
 * claimOrphans is separate and reassigns rows with USERID 0 in one batch.
 */
package cn.ralvonex.bbs.offline;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.ralvonex.ResourceIds;
import cn.ralvonex.api.MarkCollectApi;
import cn.ralvonex.model.FavoriteNote;
import cn.ralvonex.model.PagedResult;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.util.NoteKeyConverter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 同步收藏夹，服务器与本地两者同步
 */
public final class CollectSync {

    /**
     * 按版块id和帖子id查找收藏对象
     */
    private static FavoriteNote findEntry(List collects, String categoryId, int noteId) {
        // A null or empty list gives null. So with no server favorites, every synced local row is
        // queued for local deletion and no locally deleted row is queued for server deletion.
        if (collects == null || collects.size() == 0) {
            return null;
        }

        Iterator iterator = collects.iterator();
        while (iterator.hasNext()) {
            // This is a linear scan that returns the first match. Every element must be a
            // FavoriteNote or the cast throws ClassCastException, and category ids are compared
            // with equals, so they must match exactly.
            FavoriteNote favoriteNote = (FavoriteNote) iterator.next();

            if (favoriteNote.getCategoryId().equals(categoryId) && favoriteNote.getNoteId() == noteId) {
                return favoriteNote;
            }
        }

        return null;
    }

    /**
     * The key is the user id, category id and note id joined by underscores, e.g. user 7, category
     * "tech", note 42 gives "7_tech_42". It is the favorite id of new additions and the id passed
     * to deleteCollect, so both uses agree.
     */
    private static String buildKey(int userId, String categoryId, int noteId) {
        return userId + "_" + categoryId + "_" + noteId;

    }

    /**
     * 同步收藏夹，本地收藏夹和服务器收藏夹。
     *
     */
    public static void syncCollects(Context context, UserAccount userAccount) {
        // Nothing local is touched unless the server list loads: a null or unsuccessful result
        // returns before the cursor is opened.
        ResultCode resultCode = MarkCollectApi.loadMarks(context, userAccount);

        if (resultCode == null || !resultCode.isSuccess()) {
            return;
        }
        // The data of a successful result is cast to PagedResult, and its items are the server
        // favorites compared below.
        PagedResult pagedResult = (PagedResult) resultCode.getData();
        //读取本地收藏集合
        Uri uri = new OfflineProjectionMap().buildUri(context);

        // Only this user's rows are read, so rows of other users or with USERID 0 are never
        // matched or removed by the per-row deletes.
        Cursor cursor = context.getContentResolver().query(uri,
                null,
                "USERID=?",
                new String[]{
                        String.valueOf(userAccount.getUserId())
                }, null);
        if (cursor == null) {
            return;
        }

        List serverCollects = pagedResult.getItems();

        // needDeleteCollecs holds local _id strings, while the other three lists hold FavoriteNote
        // objects.
        List needDeleteCollecs = new ArrayList();
        List needDeleteOnSrvrCollects = new ArrayList();
        List currentClientCollects = new ArrayList();
        List needAddToSrvrCollects = new ArrayList();

        // An empty cursor skips classification and leaves every list empty, so each server
        // favorite is later inserted locally, e.g. three server entries and no local rows give
        // three inserts.
        if (cursor.moveToFirst()) {
            // These indexes are looked up once before the loop; columns needed only for new
            // additions are looked up per row inside that branch.
            int collectTypeIdx = cursor.getColumnIndex("DELETED");
            int collectAddedIdx = cursor.getColumnIndex("UPDATED");
            int idIdx = cursor.getColumnIndex("_id");
            int categoryIdx = cursor.getColumnIndex("CATEGORYID");
            int cateNameIdx = cursor.getColumnIndex("CATEGORYNAME");
            int colNoteIdx = cursor.getColumnIndex("NOTEID");
            do {
                boolean collectAdded = cursor.getInt(collectAddedIdx) == 1;
                boolean collectDeleted = cursor.getInt(collectTypeIdx) == 1;

                String categoryId = cursor.getString(categoryIdx);
                String localRecordId = cursor.getString(idIdx);
                int noteId = cursor.getInt(colNoteIdx);

                // UPDATED is checked first, so a row with UPDATED=1 is sent to the server as an
                // addition even if DELETED is also 1.
                if (!collectAdded) {
                    if (!collectDeleted) {
                        //情况3：此为有同步记录的
                        FavoriteNote collectOnSrv = findEntry(serverCollects,
                                categoryId, noteId);

                        //情况3：服务器上没有此收藏记录，则本地也应该删除
                        if (collectOnSrv == null) {
                            // The local _id is kept as a string and later matched with _id=? in
                            // the batch.
                            needDeleteCollecs.add(localRecordId);
                        } else {

                            ///情况2：服务和本地都有，需要合并
                            currentClientCollects.add(collectOnSrv);
                        }
                    } else {
                        //情况4：本地已删除的收藏记录，服务器上有则在服务器上删除
                        FavoriteNote collectClient = findEntry(serverCollects,
                                categoryId, noteId);

                        // A locally deleted row that the server no longer has needs no server
                        // call; the row itself goes with the DELETED=1 delete in the batch.
                        if (collectClient != null) {
                            //需要在服务器上删除的收藏
                            needDeleteOnSrvrCollects.add(collectClient);
                        }
                    }
                } else {
                    ///情况1： 本地有客户端新添加的收藏记录，则需要发送到服务器上面
                    String categoryName = cursor.getString(cateNameIdx);
                    String collectName = cursor.getString(cursor.getColumnIndex("TITLE"));
                    String writerName = cursor.getString(cursor.getColumnIndex("WRITER"));

                    int writerId = cursor.getInt(cursor.getColumnIndex("WRITERID"));
                    int markResId = cursor.getInt(cursor.getColumnIndex("MARKRESID"));
                    int markFloorId = cursor.getInt(cursor.getColumnIndex("MARKFLOORID"));
                    int userId = cursor.getInt(cursor.getColumnIndex("USERID"));

                    int updateresId = cursor.getInt(cursor.getColumnIndex("UPDATERESID"));
                    int updatefloorId = cursor.getInt(cursor.getColumnIndex("UPDATEFLOORID"));
                    int updaterescount = cursor.getInt(cursor.getColumnIndex("UPDATERESCOUNT"));

                    //产生关键字
                    String key = buildKey(userId, categoryId, noteId);

                    // The note is built from the local row with the buildKey id and goes into both
                    // lists. A server entry with the same category and note id is then matched and
                    // updates that row instead of being inserted again.
                    FavoriteNote favoriteNote = new FavoriteNote();
                    favoriteNote.setFavoriteId(key);
                    favoriteNote.setCategoryId(categoryId);
                    favoriteNote.setNoteId(noteId);
                    favoriteNote.setAuthor(writerName);
                    favoriteNote.setWriterId(writerId);
                    favoriteNote.setTitle(collectName);
                    favoriteNote.setCategoryName(categoryName);
                    favoriteNote.setMarkResId(markResId);
                    favoriteNote.setMarkFloorId(markFloorId);
                    favoriteNote.setUpdateResId(updateresId);
                    favoriteNote.setUpdateResCount(updaterescount);
                    favoriteNote.setUpdateFloorId(updatefloorId);

                    //如果收藏记录是添加的
                    needAddToSrvrCollects.add(favoriteNote);
                    currentClientCollects.add(favoriteNote);
                }
            } while (cursor.moveToNext());

        }
        // The cursor is closed once classification ends; nothing below reads from it.
        cursor.close();

        // realAddToSrvrCollects collects server favorites that already match a client entry, and
        // the batch uses them to update those local rows.
        List realAddToSrvrCollects = new ArrayList();
        //用来插入到本地的集合
        List realAddToClientCollects = new ArrayList();

        // Each server favorite takes exactly one path: it is skipped when queued for server
        // deletion, inserted locally when no client entry matches, or used to update the matching
        // local row.
        for (Object object : serverCollects) {
            FavoriteNote favoriteNote = (FavoriteNote) object;

            //如果服务的应该被删除
            if (needDeleteOnSrvrCollects.contains(favoriteNote)) {
                //服务器上有多余的，应该删除
                continue;
            }

            //取出匹配的
            FavoriteNote matched = findMatch(currentClientCollects, favoriteNote.getCategoryId(),
                    favoriteNote.getNoteId());

            //没有匹配，说明服务器有，本地没有，应该插入到本地
            if (matched == null) {
                // For example, a server favorite in category "tech", note 42 with no local row for
                // that pair lands here.
                realAddToClientCollects.add(favoriteNote);
            } else {
                //更新本地记录
                realAddToSrvrCollects.add(favoriteNote);
            }
        }
        //添加，服务器上没有
        List failedAddToSrvrCollects = new ArrayList();
        if (needAddToSrvrCollects.size() > 0) {
            // Server additions and deletions run before the local batch. A failed addition keeps
            // its UPDATED flag below, so the next sync sends it again; deletion results are not
            // read.
            for (Object object : needAddToSrvrCollects) {
                FavoriteNote favoriteNote = (FavoriteNote) object;
                ResultCode added = MarkCollectApi.addMark(context, favoriteNote, userAccount);
                if (added == null || !added.isSuccess()) {
                    failedAddToSrvrCollects.add(favoriteNote);
                }
            }
        }

        if (needDeleteOnSrvrCollects.size() > 0) {
            //删除服务器上要同步的本地删除收藏
            for (Object object : needDeleteOnSrvrCollects) {
                FavoriteNote favoriteNote = (FavoriteNote) object;
                // The server key is rebuilt from the account's user id rather than read from the
                // server entry.
                String favoriteId = buildKey(userAccount.getUserId(), favoriteNote.getCategoryId(),
                        favoriteNote.getNoteId());
                MarkCollectApi.deleteCollect(context, favoriteId, userAccount);
            }
        }

        //有需要删除、插入或更新的本地记录时，批量写入本地
        if (needDeleteCollecs.size() > 0 || realAddToClientCollects.size() > 0
                || realAddToSrvrCollects.size() > 0) {
            // The batch runs only when some local row needs deleting, inserting or updating;
            // otherwise DELETED and UPDATED flags stay as they are. Its DELETED=1 delete is
            // limited to this user's rows.
            ArrayList operations = new ArrayList();

            // 删除所有本地删除了的记录
            operations.add(ContentProviderOperation.newDelete(uri)
                    .withSelection("DELETED=1 AND USERID=?", new String[]{
                            String.valueOf(userAccount.getUserId())
                    }).build());

            // 删除服务器上已不存在的本地记录
            for (Object object : needDeleteCollecs) {
                String localRecordId = (String) object;
                // Each row whose server favorite has gone is removed by its own _id.
                operations.add(ContentProviderOperation.newDelete(uri)
                        .withSelection("_id=?",
                                new String[]{
                                        localRecordId
                                }).build());
            }

            // 不管是新添加的记录还是修改过的记录，都视为已同步（服务器添加失败的除外）
            ContentValues contentValues = new ContentValues();
            // Like the DELETED=1 step, this update is limited to this user's rows, so only their
            // additions are marked synced.
            contentValues.put("UPDATED", Integer.valueOf(0));
            // This clears UPDATED on all of this user's rows, so the failure resets below must
            // come after it in the list or they would be overwritten.
            operations.add(ContentProviderOperation.newUpdate(uri)
                    .withValues(contentValues)
                    .withSelection("UPDATED=1 AND USERID=?", new String[]{
                            String.valueOf(userAccount.getUserId())
                    }).build());
            for (Object object : failedAddToSrvrCollects) {
                FavoriteNote favoriteNote = (FavoriteNote) object;
                ContentValues unsynced = new ContentValues();
                unsynced.put("UPDATED", Integer.valueOf(1));
                // Failed rows are found by category, note and user because the FavoriteNote built
                // from the cursor carries no local _id.
                operations.add(ContentProviderOperation.newUpdate(uri)
                        .withValues(unsynced)
                        .withSelection("CATEGORYID=? AND NOTEID=? AND USERID=?",
                                new String[]{
                                        favoriteNote.getCategoryId(),
                                        String.valueOf(favoriteNote.getNoteId()),
                                        String.valueOf(userAccount.getUserId())
                                }).build());
            }

            //添加服务器上新的记录到本地
            for (Object object : realAddToClientCollects) {
                // Inserts come after the DELETED and UPDATED steps and carry 0 for both flags, so
                // they start as synced and those earlier operations never touch them.
                FavoriteNote favoriteNote = (FavoriteNote) object;
                contentValues = new ContentValues();
                contentValues.put("UPDATED", Integer.valueOf(0));
                contentValues.put("DELETED", Integer.valueOf(0));
                contentValues.put("MARKRESID", favoriteNote.getMarkResId());
                contentValues.put("MARKFLOORID", favoriteNote.getMarkFloorId());

                contentValues.put("CATEGORYID", favoriteNote.getCategoryId());
                contentValues.put("NOTEID", favoriteNote.getNoteId());
                contentValues.put("URL", NoteKeyConverter.buildCategoryKey(
                        favoriteNote.getCategoryId(), favoriteNote.getNoteId()));
                contentValues.put("TITLE", favoriteNote.getTitle());
                contentValues.put("TYPE", Integer.valueOf(0));

                contentValues.put("WRITERID", favoriteNote.getWriterId());
                contentValues.put("WRITER", favoriteNote.getAuthor());
                contentValues.put("CATEGORYNAME", favoriteNote.getCategoryName());

                // USERID comes from the account, so the next sync's USERID=? query reads the
                // inserted row.
                contentValues.put("USERID", Integer.valueOf(userAccount.getUserId()));

                // Stored as epoch milliseconds, and getCollectTime() must be non-null or this
                // throws.
                contentValues.put("TIME_STAMP", Long.valueOf(favoriteNote.getCollectTime().getTime()));
                contentValues.put("UPDATERESID", favoriteNote.getUpdateResId());

                contentValues.put("UPDATEFLOORID", favoriteNote.getUpdateFloorId());
                contentValues.put("UPDATERESCOUNT", favoriteNote.getUpdateResCount());
                contentValues.put("COLLECTTYPE", 1);
                operations.add(ContentProviderOperation.newInsert(uri)
                        .withValues(contentValues).build());
            }

            for (Object object : realAddToSrvrCollects) {
                FavoriteNote favoriteNote = (FavoriteNote) object;
                // Only the flag, mark, update and time columns are overwritten; the title, writer
                // and category name of the existing local row stay unchanged.
                contentValues = new ContentValues();
                contentValues.put("UPDATED", Integer.valueOf(0));
                contentValues.put("DELETED", Integer.valueOf(0));
                contentValues.put("MARKRESID", favoriteNote.getMarkResId());
                contentValues.put("MARKFLOORID", favoriteNote.getMarkFloorId());
                contentValues.put("TIME_STAMP", Long.valueOf(favoriteNote.getCollectTime().getTime()));
                contentValues.put("UPDATERESID", favoriteNote.getUpdateResId());
                contentValues.put("UPDATEFLOORID", favoriteNote.getUpdateFloorId());
                contentValues.put("UPDATERESCOUNT", favoriteNote.getUpdateResCount());
                operations.add(ContentProviderOperation
                        .newUpdate(uri)
                        .withValues(contentValues)
                        .withSelection("CATEGORYID=? AND NOTEID=? AND USERID=?",
                                new String[]{
                                        favoriteNote.getCategoryId(),
                                        String.valueOf(favoriteNote.getNoteId()),
                                        String.valueOf(userAccount.getUserId())
                                }).build());
            }

            // Operations are passed in list order. An exception is printed and swallowed after the
            // server calls have already been made, so local rows keep their flags and the next
            // sync classifies them again.
            try {
                context.getContentResolver().applyBatch(
                        context.getString(ResourceIds.providerAuthority),
                        operations);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }


    /**
     * 回收孤儿：把未关联用户的记录归到指定用户
     */
    public static boolean claimOrphans(Context context, int userId) {
        // Every row with USERID 0 is given userId. The method returns true when the batch applies
        // and false after printing any throwable.
        try {
            Uri uri = new OfflineProjectionMap().buildUri(context);
            ContentValues values = new ContentValues();
            values.put("USERID",userId);
            String userIdSelection="USERID=0";
            String[] selectionArgs=new String[]{String.valueOf(userId)};
            ArrayList operations = new ArrayList();
            // The selection is the literal USERID=0 with no arguments, so all unassigned rows move
            // in this single update.
            operations.add(ContentProviderOperation
                    .newUpdate(uri)
                    .withValues(values)
                    .withSelection(userIdSelection,null)
                    .build());
            context.getContentResolver().applyBatch(
                    context.getString(ResourceIds.providerAuthority),
                    operations);
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    /**
     * This is the same lookup as findEntry, applied to currentClientCollects: it returns the first
     * entry with equal category id and note id, or null for a null or empty list.
     */
    private static FavoriteNote findMatch(List collects, String categoryId, int noteId) {
        if (collects == null || collects.size() == 0) {
            return null;
        }
        Iterator iterator = collects.iterator();
        while (iterator.hasNext()) {
            FavoriteNote fav = (FavoriteNote) iterator.next();
            // 匹配
            if (fav.getCategoryId().equals(categoryId) &&
                    fav.getNoteId() == noteId) {
                return fav;
            }
        }

        return null;
    }
}
