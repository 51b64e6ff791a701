/*
 * Keeps the user's collected forum modules in step with the server. queryCategoryIds reads the
 * non-deleted category ids of TB_MODULECOLLECT through the content resolver. syncModules fetches
 * the server list and compares it with the user's local rows. It hands server entries that have no
 * local row to ForumHistoryManager, sends the merged id list back with setBlock, then re-reads the
 * server list to store its order. Both methods catch every exception and only print it.
 */
package cn.ralvonex.bbs.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import cn.ralvonex.api.MarkCollectApi;
import cn.ralvonex.model.Category2;
import cn.ralvonex.model.PagedList;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.model.UserAccount;

import java.util.ArrayList;
import java.util.List;

public final class ModuleSyncHelper {

    /**
     * Appends each category id not yet present, so ids may come pre-filled and is never cleared. A
     * positive userId also takes the shared rows with USERID 0; zero or a negative id takes only
     * those. The return value counts every row read, duplicates included: rows A, A, B add two ids
     * and return 3. On an exception it returns 0, although ids may already hold some entries.
     */
    public static int queryCategoryIds(final Context context, final List ids, final int userId) {
        int result = 0;
        final Uri uri = (new ModuleCollectTable()).getUri(context);
        try {
        	Cursor cursor = null;
        	if(userId > 0) {
	            cursor = context.getContentResolver().query(uri, new String[] {
	                    "CATEGORYID"
	                }, "DELETED=0 AND (USERID=? OR USERID=0)", new String[] {
	                String.valueOf(userId)
	            }, null);
        	} else {
	            cursor = context.getContentResolver().query(uri, new String[] {
	                    "CATEGORYID"
	                }, "DELETED=0 AND USERID=0", null, null);
        	}
            // the count is only returned when the whole query succeeded
            int count = 0;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    final int colIndex = cursor.getColumnIndex("CATEGORYID");
                    while (!cursor.isAfterLast()) {
                        String title = cursor.getString(colIndex);
                        if (!ids.contains(title)) {
                            ids.add(title);
                        }
                        ++count;
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
            result = count;
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Linear scan comparing each category's getId with equals; returns the first match, or null if
     * none. Every element must have a non-null id.
     */
    private static Category2 findByCategory(List<Category2> list, String id) {
    	Category2 result = null;
    	for(Category2 category: list) {
			if(category.getId().equals(id)) {
				result = category;
				break;
			}
    	}
    	return result;
    }
    
    public static void syncModules(final Context context, final UserAccount account) {
    	final ResultCode resultCode = MarkCollectApi.getBlockByJson(context, account);
    	if (resultCode != null
                && resultCode.isSuccess()) {
    		try {
	        	// The result data is cast to PagedList and its items are used as Category2. Any
	        	// other shape throws, and the catch below ends the sync.
	        	List<Category2> list = ((PagedList) resultCode.getData()).getItems();
	            // categoryIds collects local non-deleted ids. syncList collects local ids the
	            // server lacks. removeList collects server categories that have no non-deleted
	            // local row.
	            List<String> categoryIds = new ArrayList<String>();
	            List<String> syncList = new ArrayList<String>();
	            List<Category2> removeList = new ArrayList<Category2>();
	            final Uri uri = new ModuleCollectTable().getUri(context);
	            // Only rows of this exact user are read, unlike queryCategoryIds, which also takes
	            // the shared USERID 0 rows.
	            Cursor cursor = context.getContentResolver().query(uri, new String[] {
	                    BaseColumns._ID, "CATEGORYID", "DELETED"
	                }, "USERID=?", new String[] {
	                String.valueOf(account.getUserId())
	            }, null);
	            if (cursor != null) {
	                if (cursor.moveToFirst()) {
	                    int categoryIndex = cursor.getColumnIndex("CATEGORYID");
	                    int deletedIndex = cursor.getColumnIndex("DELETED");
	                    do {
	                    	String categoryId = cursor.getString(categoryIndex);
	                    	boolean isDeleted = cursor.getInt(deletedIndex) == 1;
	                    	// A category marked deleted locally is dropped from the server list,
	                    	// so it is neither handed on below nor sent back in the merged ids.
	                    	if(isDeleted) {
	                    		Category2 category = findByCategory(list, categoryId);
		                    	if(category != null) {
		                    		list.remove(category);
		                    	}	                    		
	                    	} else {
	                    		categoryIds.add(categoryId);	                    		
		                    	if(findByCategory(list, categoryId) == null) {
		                    		syncList.add(categoryId);
		                    	}
	                    	}
	                    } while (cursor.moveToNext());
	                }
	                cursor.close();	                
	
	                // Builds the comma-separated id list: server ids first in server order, then
	                // local-only ids, each id once because tempList tracks what was appended.
	                // Example: server A, B and local non-deleted B, C give "A,B,C", with
	                // removeList holding A.
	                List<String> tempList = new ArrayList<String>();
	                StringBuilder builder = new StringBuilder();
		                for(Category2 category:list) {
		                	if(!categoryIds.contains(category.getId())) {
		                		if(!removeList.contains(category))
		                			removeList.add(category);
		                	}
		                	if(!tempList.contains(category.getId())) {
		                		if(builder.length() > 0) builder.append(",");
			                	builder.append(category.getId());
			                	tempList.add(category.getId());
		                	}
		                }
		                for(String catId: syncList){
		                	if(!tempList.contains(catId)) {
		                		if(builder.length() > 0) builder.append(",");
			                	builder.append(catId);
			                	tempList.add(catId);
		                	}
		                }
	                if(removeList.size() > 0)
	                    ForumHistoryManager.saveCollections(context, removeList, account.getUserId());
	                // Nothing is sent when both lists are empty. After sending, the list is
	                // fetched again; a non-empty result is passed with the user id to
	                // updateCollectionOrder.
	                if(builder.length() > 0) {
	                	MarkCollectApi.setBlock(context, account, builder.toString());
	                	
	            		final ResultCode result2 = MarkCollectApi.getBlockByJson(context, account);
	            		if (result2 != null 
	        				&& result2.isSuccess()){
	                		list = ((PagedList) result2.getData()).getItems();
	        				if(list != null && list.size() > 0) {
	                            ForumHistoryManager.updateCollectionOrder(context, list, account.getUserId());
	        				}
	        			}		
	                }
	            }
    		} catch(final Exception ex) {
    			ex.printStackTrace();
    		}
        }
    }
}
