/*
 * Posted to the UI thread by PageListRefreshListener to put the fragment's upbar into its
 * refreshing state.
 */
package cn.ralvonex.bbs.fragment;

final class RefreshStartRunnable
  implements Runnable
{
  final PageListRefreshListener listener;
  
  RefreshStartRunnable(PageListRefreshListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public final void run()
  {
    listener.fragment.upbar.setRefreshing(true);
  }
}
