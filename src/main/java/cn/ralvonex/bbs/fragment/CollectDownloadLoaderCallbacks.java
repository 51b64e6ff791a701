/*
 * Builds a CursorLoader over the offline table for the current user and feeds each loaded cursor
 * into the fragment's list adapter. The query keeps rows of the logged-in user plus rows with user
 * id 0, drops rows flagged DELETED or with IS_DELETE equal to 2, and sorts newest TIME_STAMP first
 * with _id breaking ties. Both load and reset hide the loading view and clear downloadedItems
 * before the adapter's cursor is swapped.
 */
package cn.ralvonex.bbs.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;

import cn.ralvonex.bbs.offline.OfflineProjectionMap;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.session.SessionManager;

final class CollectDownloadLoaderCallbacks
  implements LoaderManager.LoaderCallbacks
{
  final CollectDownloadFragment fragment;
  
  CollectDownloadLoaderCallbacks(CollectDownloadFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final android.support.v4.content.Loader onCreateLoader(int id, Bundle args)
  {
    android.support.v4.content.CursorLoader loader = null;
    Activity activity = fragment.getHostActivity();
    // Without a host activity no loader is built and null is returned.
    if (activity != null)
    {

      OfflineProjectionMap collectProj = new OfflineProjectionMap();
      Uri uri = collectProj.buildUri(activity);
      int userId = 0;
      String[] selectionArgs = null;
      UserAccount user = SessionManager.getUser(fragment.accountStore);
      if (user != null) {
          userId = user.getUserId();
      }
    

      StringBuilder selectionBuilder = new StringBuilder();
      // Example: user 42 gives "(USERID=? OR USERID=0) AND DELETED=0 AND IS_DELETE!=2" with
      // argument "42"; no user or id 0 gives only the shared rows and no arguments.
      if (userId > 0)
      {
        selectionBuilder.append("(USERID=? OR USERID=0) AND DELETED=0");
        selectionArgs = new String[] { String.valueOf(userId) };
      } else {
        selectionBuilder.append("USERID=0 AND DELETED=0");
      }
      selectionBuilder.append(" AND IS_DELETE!=2");
      loader = new android.support.v4.content.CursorLoader(activity, uri, null, selectionBuilder
      	.toString(), selectionArgs, "TIME_STAMP DESC, _id");
    }
    return loader;
  }
  
  @Override
  public final void onLoadFinished(android.support.v4.content.Loader loader, Object o) {

    Cursor cursor = (Cursor)o;
    fragment.hideLoading();
    // the loading panel stays only while a sync runs
    CollectDownloadFragment.updateLoadingView(fragment);
        
    fragment.downloadedItems.clear();
        
      if (fragment.listAdapter != null) {
        fragment.listAdapter.swapCursor(cursor);
      }
    }
  
    @Override
    public final void onLoaderReset(android.support.v4.content.Loader loader) {
        fragment.hideLoading();
        fragment.downloadedItems.clear();
        if (fragment.listAdapter != null) {
          fragment.listAdapter.swapCursor(null);
        }
      }
}
