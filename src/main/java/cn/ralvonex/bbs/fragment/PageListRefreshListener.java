/*
 * Drives pull-to-refresh for a page list: the start step turns on the upbar's refreshing state
 * through RefreshStartRunnable on the UI thread, the refreshing step fetches fresh data, and the
 * complete step calls onNetworkLoaded. With no network, the steps show a toast instead of acting.
 */
package cn.ralvonex.bbs.fragment;

import android.app.Activity;

import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.view.pulltorefreshlistview.OnRefreshListener;
import cn.ralvonex.util.UiUtils;

final class PageListRefreshListener
  implements OnRefreshListener
{
  final PageListFragmentBase fragment;
  final Activity activity;
  
  PageListRefreshListener(PageListFragmentBase fragment, Activity activity)
  {
    this.fragment = fragment;
    this.activity = activity;
  }
  
  @Override
  public final void onRefreshStart()
  {
    // Without an upbar or an activity the start step does nothing at all, not even the toast.
    if ((fragment.upbar != null) && (activity != null))
    {
      if (!UiUtils.isNetworkAvailable(activity))
      {
        UiUtils.showToast(activity, R.string.network_no_available);
        return;
      }
      
      activity.runOnUiThread(new RefreshStartRunnable(this));
    }
  }
  
  @Override
  public final void onRefreshing()
  {
    if ((activity != null) && (UiUtils.isNetworkAvailable(activity)))
    {
      fragment.fetchData(true);
    }
    else
    {
      UiUtils.showToast(activity, R.string.network_no_available);
    }
  }
  
  @Override
  public final void onRefreshComplete()
  {
    if ((activity != null) && (UiUtils.isNetworkAvailable(activity)))
    {
      fragment.onNetworkLoaded();
    }
    else
    {
      UiUtils.showToast(activity, R.string.network_no_available);
    }
  }
}
