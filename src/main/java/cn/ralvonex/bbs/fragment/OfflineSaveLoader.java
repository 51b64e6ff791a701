/*
 * Syncs the user's collects in the background and, once that is done, calls the fragment's
 * unregisterObserver. The background step returns null, so the completion callback has no result
 * to use.
 */
package cn.ralvonex.bbs.fragment;

import android.app.Activity;

import cn.ralvonex.async.AsyncLoadDataListener;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.bbs.offline.CollectSync;
import cn.ralvonex.model.UserAccount;

final class OfflineSaveLoader
  implements AsyncLoadDataListener
{
  final CollectDownloadFragment fragment;
  final Activity activity;
  final UserAccount user;
  
  OfflineSaveLoader(CollectDownloadFragment fragment, Activity activity, UserAccount user)
  {
    this.fragment = fragment;
    this.activity = activity;
    this.user = user;
  }
  
  // 后台异步获取收藏
  @Override
  public final Object onGetAsyncLoadData(AsyncLoadTask task, Object params)
  {
    // The sync uses the activity and user given at construction.
    CollectSync.syncCollects(activity, user);
    return null;
  }
  
  // 后台异步获取收藏完成
  @Override
  public final void onGetAsyncLoadDataCompleted(Object task, Object result)
  {
    fragment.unregisterObserver();
  }
}
